package com.hp.systinet.sc.datasource;

import com.hp.systinet.sc.datasource.filter.FilterDescriptor;

/**
 * Factory for creation of particular filters based on filter descriptors.
 * Typically filter factory will be implemented by data source. Or data source
 * acts as factory for several filters.
 * 
 */
public interface FilterFactory<T> {

    /**
     * Creates particular filter. for filter descriptor. Its values are
     * initialized consistenly based on descriptor. Whoever calls this should
     * have ie it is able to modify values e.g. that Filter contains non-null
     * list in 'values' property.
     */
    public Filter<T> createFilter(FilterDescriptor descriptor);

}
