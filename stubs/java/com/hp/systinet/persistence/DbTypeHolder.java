/* Stand-in for the HP SOA registry platform (stubs/): holds the kind of database in use. */
package com.hp.systinet.persistence;

public class DbTypeHolder {
    private final DbType dbType = DbType.hsql;

    public DbType getDbType() {
        return dbType;
    }
}
