package com.hp.systinet.sc.datasource.dql;

/**
 * Constants for DQL datasource.
 *
 */
public interface DqlDataSourceConstants {

    /**
     * Name under which the instances of DqlDataSource class are registered into Spring container.
     */
    public static final String BEAN_NAME = "dataSource.dql";

    /**
     * Name of parameter for user DQL query.
     */
    public static final String PARAM_QUERY = "query";

    /**
     * Name of param for "simplify user query" option
     */
    public static final String PARAM_SIMPLIFY_DQL = "simplifyDql";

}
