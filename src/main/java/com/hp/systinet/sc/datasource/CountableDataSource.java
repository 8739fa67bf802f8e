package com.hp.systinet.sc.datasource;

/**
 * DataSource that provide total count of data independedt on current pagination settings. 
 *
 */
public interface CountableDataSource {
    /**
     * Total row count, whatever paginator was passed to getResult.
     */
    int getTotalCount();
}
