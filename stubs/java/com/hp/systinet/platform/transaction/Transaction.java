/* Stand-in for the HP SOA registry platform (stubs/): a repository transaction (only passed around by the library). */
package com.hp.systinet.platform.transaction;

public interface Transaction {
}
