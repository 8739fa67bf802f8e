/*
 * Castor field handler for a data source's filters: on write it wraps each filter from listFilters
 * in a FilterHolder, and on read it hands out empty holders and adds the filter of each filled
 * holder to the data source.
 */
package com.hp.systinet.sc.datasource.impl.filter.castor.fieldHandler;

import com.hp.systinet.sc.datasource.DataSource;
import com.hp.systinet.sc.datasource.Filter;
import com.hp.systinet.sc.datasource.impl.filter.castor.FilterHolder;

import java.util.ArrayList;
import java.util.List;

import org.exolab.castor.mapping.AbstractFieldHandler;

public class FilterCastorHandler extends AbstractFieldHandler {

    public FilterCastorHandler() {
        super();
    }

    @Override
    public Object getValue(Object object) throws IllegalStateException {
        List<FilterHolder> retVal = new ArrayList<FilterHolder> ();
        // Any object that is not a DataSource yields an empty list rather than null.
        if (object instanceof DataSource) {
            DataSource ds = (DataSource) object;
            List<Filter> filters = ds.listFilters();
            for (Filter filter : filters) {
                retVal.add(new FilterHolder(filter));
            }
        }
        return retVal;
    }

    @Override
    public Object newInstance(Object parent) throws IllegalStateException {
        return new FilterHolder();
    }

    @Override
    public Object newInstance(Object parent, Object[] args) throws IllegalStateException {
        return new FilterHolder();
    }

    /**
     * No-op, so filters already on the data source stay.
     */
    @Override
    public void resetValue(Object object) throws IllegalStateException, IllegalArgumentException {
    }

    @Override
    public void setValue(Object object, Object value) throws IllegalStateException, IllegalArgumentException {
        // Other object or value types are ignored silently; a holder whose filter is null still
        // passes that null to addFilter.
        if (object instanceof DataSource) {
            if (value instanceof FilterHolder) {
                DataSource dataSource = (DataSource) object;
                dataSource.addFilter(((FilterHolder) value).getFilter());
            }
        }
    }

}
