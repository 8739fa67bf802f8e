package com.hp.systinet.sc.datasource;

import com.hp.systinet.sc.datasource.filter.FilterDescriptor;
import com.hp.systinet.sc.datasource.filter.FilterValues;

/**
 * Basic interface for filter instances.
 */
public interface Filter<T> extends Cloneable {

    /**
     * This function should return true if filter matches filter id specified by
     * filter descriptor. Does not need to support null descriptor.
     */
    public boolean matches(FilterDescriptor descriptor);

    /**
     * Return filter descriptor. Name is unique in scope of filters of a single
     * datasource.
     * 
     */
    public FilterDescriptor getFilterDescriptor();

    /**
     * Returns values of filter. Changing this values should cause changing the
     * result of data source.
     * 
     */
    public FilterValues<T> getValues();

    /**
     * AbstractDataSource.clone calls this for every filter, so each cloned data source gets
     * filters of its own.
     */
    public Object clone() throws CloneNotSupportedException;

}
