package com.hp.systinet.sc.datasource.impl.bean;

import com.hp.systinet.sc.datasource.Filter;

/**
 * Server core bean filter interface
 * 
 * @param <T> Generic type of filtered data
 * 
 */
public interface BeanFilter<T> extends Filter<T> {

    /**
     * Receives the bean stored under RESULT_BEAN_ID, not the row map. Returning true keeps the
     * row.
     */
    boolean accept(Object o);
}
