/* Stand-in for the HP SOA registry platform (stubs/): holds the kind of database in use (set in the Spring XML). */
package com.hp.systinet.persistence;

public class DbTypeHolder {
    private DbType dbType = DbType.hsql;

    public DbType getDbType() {
        return dbType;
    }

    public void setDbType(DbType dbType) {
        this.dbType = dbType;
    }
}
