package com.hp.systinet.sc.datasource.impl.filter.castor;

import com.hp.systinet.sc.datasource.Filter;
import com.hp.systinet.sc.datasource.filter.FilterDescriptor;

/**
 * Pairs a filter with its descriptor for mapping.
 */
public abstract class AbstractFilterHolder {

    /*
     * We need a pair filter-filter description
     */
    private Filter filter;

    private FilterDescriptor filterDescriptor;

    /**
     * The descriptor is taken from the filter at once when the filter is not null.
     */
    public AbstractFilterHolder(Filter filter) {
        this.filter = filter;
        fillFilterDescription();
    }

    /**
     * @return the filter
     */
    public Filter getFilter() {
        return filter;
    }

    /**
     * @param filter
     *            the filter to set
     */
    public void setFilter(Filter filter) {
        this.filter = filter;
        fillFilterDescription();
    }

    /**
     * @return the filterDescriptor
     */
    public FilterDescriptor getFilterDescriptor() {
        return filterDescriptor;
    }

    /**
     * @param filterDescriptor
     *            the filterDescriptor to set
     */
    public void setFilterDescriptor(FilterDescriptor filterDescriptor) {
        this.filterDescriptor = filterDescriptor;
    }

    /**
     * Only a non-null filter overwrites the descriptor. A null filter keeps whatever descriptor
     * was there, including one set directly.
     */
    private void fillFilterDescription() {
    	if (filter != null) {
    		filterDescriptor = filter.getFilterDescriptor();
    	}
    }
}
