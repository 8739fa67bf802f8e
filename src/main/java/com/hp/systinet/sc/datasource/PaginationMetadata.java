package com.hp.systinet.sc.datasource;

/**
 * For example, SimpleResultSet with first 10 and count 5 over 12 rows includes only 2 rows, rows
 * 10 and 11.
 */
public interface PaginationMetadata {
    /**
     * Returns index of the first item of requested page. It should be identical with requested pagination first value.
     */
    int getListHead();

    /**
     * Returned requested value of count.
     */
    int getRequestedCount();

    /**
     * Return count of items in returned page.
     */
    int getIncludeCount();

    /**
     * Returns total count of elements. Return -1 if unknown.
     */
    int getTotalCount();

    /**
     * Return true if page is start page.
     */
    boolean isStart();

    /**
     * Return true if page contains last element.
     */
    boolean isEnd();

}
