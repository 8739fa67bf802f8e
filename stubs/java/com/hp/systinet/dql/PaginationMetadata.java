/* Stand-in for the HP SOA registry platform (stubs/): DQL query service API. */
package com.hp.systinet.dql;

/** Where a result page lies: 1-based head, requested and included row counts, total rows. */
public class PaginationMetadata {
    private final int listHead;
    private final int requestedCount;
    private final int includeCount;
    private final int totalCount;

    public PaginationMetadata(int listHead, int requestedCount, int includeCount, int totalCount) {
        this.listHead = listHead;
        this.requestedCount = requestedCount;
        this.includeCount = includeCount;
        this.totalCount = totalCount;
    }

    public int getListHead() {
        return listHead;
    }

    public int getRequestedCount() {
        return requestedCount;
    }

    public int getIncludeCount() {
        return includeCount;
    }

    public int getTotalCount() {
        return totalCount;
    }
}
