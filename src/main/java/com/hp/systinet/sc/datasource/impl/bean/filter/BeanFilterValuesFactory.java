package com.hp.systinet.sc.datasource.impl.bean.filter;

import com.hp.systinet.sc.datasource.filter.FilterValuesFactory;

/**
 * A factory to create instances of <code>FilterValues</code> for the bean datasource, registered under
 * <code>BEAN_ID</code>.
 */
public class BeanFilterValuesFactory extends FilterValuesFactory {
    /**
     * Identifier this factory is registered under.
     */
    public static final String BEAN_ID = "sc-core.beanFilterValuesFactory";
}
