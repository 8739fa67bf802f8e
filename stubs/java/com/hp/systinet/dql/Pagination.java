/* Stand-in for the HP SOA registry platform (stubs/): DQL query service API. */
package com.hp.systinet.dql;

/** A page of a query: the 1-based first row and the row count. */
public class Pagination {
    private final int first;
    private final int count;
    private final boolean totalCountOptional;

    public Pagination(int first, int count, boolean totalCountOptional) {
        this.first = first;
        this.count = count;
        this.totalCountOptional = totalCountOptional;
    }

    public int getFirst() {
        return first;
    }

    public int getCount() {
        return count;
    }

    public boolean isTotalCountOptional() {
        return totalCountOptional;
    }
}
