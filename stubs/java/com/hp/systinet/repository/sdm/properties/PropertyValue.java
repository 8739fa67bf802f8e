/* Stand-in for the HP SOA registry platform (stubs/): the value of one property of an artifact. */
package com.hp.systinet.repository.sdm.properties;

public abstract class PropertyValue {
}
