/*
 * Value object for a page request: the index of the first row, the number of rows, and whether the
 * caller can do without a total count. Equality and hash code cover all three fields, so equal
 * requests behave as equal map keys. The no-argument constructor yields first 0 and count
 * Integer.MAX_VALUE, the same window as ALL. SimpleResultSet additionally treats a count of -1 as
 * every row.
 */
package com.hp.systinet.sc.datasource;

import com.hp.systinet.lang.StringUtil;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

/**
 * 
 * Value base class for storing pagination parameters.
 * 
 */

public final class Paginator {

    /**
     * Shared request for every row from index 0; CompositeDataSource reads each child with it.
     */
    public static final Paginator ALL = new Paginator(0, Integer.MAX_VALUE);

    private int first;
    /**
     * This default matters only for the no-argument constructor; the others overwrite it.
     */
    private int count = Integer.MAX_VALUE;
    private boolean isTotalCountOptional;

    public Paginator(int first, int count) {
        this.first = first;
        this.count = count;
    }

    public Paginator(int first, int count, boolean isTotalCountOptional) {
        this.first = first;
        this.count = count;
        this.isTotalCountOptional = isTotalCountOptional;
    }

    public Paginator() {}

    public int getFirst() {
        return first;
    }

    public void setFirst(int first) {
        this.first = first;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public boolean isTotalCountOptional() {
        return isTotalCountOptional;
    }

    public void setTotalCountOptional(boolean isTotalCountOptional) {
        this.isTotalCountOptional = isTotalCountOptional;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (obj == this) {
            return true;
        }
        if (obj.getClass() != getClass()) {
            return false;
        }
        Paginator rhs = (Paginator) obj;
        return new EqualsBuilder().append(first, rhs.first).append(count, rhs.count)
                .append(isTotalCountOptional, rhs.isTotalCountOptional).isEquals();
    }

    @Override
    public int hashCode() {
        return new HashCodeBuilder().append(first).append(count).append(isTotalCountOptional).toHashCode();
    }

    @Override
    public String toString() {
        return StringUtil.createToString(this);
    }
}
