package com.hp.systinet.sc.datasource.impl.dql.filter;

import com.hp.systinet.sc.datasource.filter.FilterValuesFactory;

/**
 * Spring bean creator.
 */
public class DqlFilterValuesFactory extends FilterValuesFactory {

    /**
     * Spring id for implementation.
     */
    public final static String BEAN_ID = "sc-core.dqlFilterValuesFactory";

}
