/* Stand-in for the HP SOA registry platform (stubs/): DQL query service API. */
package com.hp.systinet.dql;

/** A page of a query: the 1-based first row and the row count (the total count is always computed). */
public class Pagination {
    private final int first;
    private final int count;

    public Pagination(int first, int count, boolean totalCountOptional) {
        this.first = first;
        this.count = count;
    }

    public int getFirst() {
        return first;
    }

    public int getCount() {
        return count;
    }
}
