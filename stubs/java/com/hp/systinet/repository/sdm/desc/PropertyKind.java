/* Stand-in for the HP SOA registry platform (stubs/): the kind of an SDM property. */
package com.hp.systinet.repository.sdm.desc;

public enum PropertyKind {
    PRIMITIVE_WRAPPER, COMPOUND, RELATIONSHIP
}
