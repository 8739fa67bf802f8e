/* Stand-in for the HP SOA registry platform (stubs/): the database kinds the registry runs on. */
package com.hp.systinet.persistence;

public enum DbType {
    db2, oracle, mssql, postgresql, hsql
}
