/*
 * Holds the state shared by data sources: a column array sorted by alias, an ordered list of
 * filters, an optional order, a parameter map and cached column metadata. addFilter keeps at most
 * one of any equal filters, and findFilter locates one by comparing against a FilterImpl built
 * from the descriptor. clone gives the copy its own column array, filter list, order and maps.
 * Subclasses provide getResult, which getColumnMetadata calls once to fill the metadata cache.
 */
package com.hp.systinet.sc.datasource;

import com.hp.systinet.sc.datasource.filter.CustomFilterDescriptor;
import com.hp.systinet.sc.datasource.filter.FilterDescriptor;
import com.hp.systinet.sc.datasource.filter.PropertiesFilterDescriptor;
import com.hp.systinet.sc.datasource.filter.PropertyFilterDescriptor;
import com.hp.systinet.sc.datasource.filter.RelationFilterDescriptor;
import com.hp.systinet.sc.datasource.impl.FilterImpl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Common implementation for most data sources.
 * 
 */
public abstract class AbstractDataSource implements DataSource {

    /**
     * Starts empty, not null, so getColumns and findColumn work before setColumns is first called.
     */
    private Column[] columns = new Column[0];

    private List<Filter<?>> filters = new LinkedList<Filter<?>>();

    private Order order;

    private Map<String, Object> params = new HashMap<String, Object>();

    protected Map<String, ColumnMetadata> namedMetadata;

    public FilterDescriptor createFilterDescriptor(String descriptor) {
        if ("property".equals(descriptor)) {
            return new PropertyFilterDescriptor();
        } else if ("properties".equals(descriptor)) {
            return new PropertiesFilterDescriptor();
        } else if ("custom".equals(descriptor)) {
            return new CustomFilterDescriptor();
        } else if ("relation".equals(descriptor)) {
            return new RelationFilterDescriptor();
        } else {
            return null;
        }
    }

    @SuppressWarnings("unchecked")
    public Filter findFilter(FilterDescriptor descriptor) {
        // indexOf calls the probe's equals, so a stored filter is found only if it equals a
        // FilterImpl with this descriptor and null values; -1 gives null.
        int idx = filters.indexOf(new FilterImpl(descriptor, null));
        return (idx > -1) ? filters.get(idx) : null;
    }

    public void removeFilter(Filter filter) {
        filters.remove(filter);
    }

    public void addFilter(Filter filter) {
        if (filter == null) {
            return;
        }
        // Removing an equal filter first keeps a single entry and moves the new one to the end; a
        // null filter is ignored.
        if (filters.contains(filter)) {
            filters.remove(filter);
        }
        filters.add(filter);
    }

    public List<Filter> listFilters() {
        // A fresh list, so callers may add or remove filters while iterating it, as
        // CompositeDataSource does.
        return new ArrayList<Filter>(filters);
    }

    public Order getOrder() {
        return order;
    }

    public void setOrder(Order order) {
        this.order = order;
    }

    private static final ColumnComparator COLUMN_COMPARATOR = new ColumnComparator();

    public Column[] getColumns() {
        Column[] ret = new Column[columns.length];
        System.arraycopy(columns, 0, ret, 0, columns.length);
        return ret;
    }

    public void setColumns(Column[] columns) {
        // Sorts the caller's array in place and keeps that same array, so the caller sees it
        // reordered and later edits to it reach this source.
        Arrays.sort(columns, COLUMN_COMPARATOR);
        this.columns = columns;
    }

    public Map<String, Object> getParams() {
        // A read-only view, not a copy; it reflects whatever map setParams last stored as given.
        return Collections.unmodifiableMap(params);
    }

    public void setParams(Map<String, Object> params) {
        this.params = params;
    }

    public Object clone() throws CloneNotSupportedException {
        // super.clone copies every field by reference; each container is then replaced so the
        // clone owns its own, while map values stay shared.
        AbstractDataSource cloned = (AbstractDataSource) super.clone();
        if (columns != null) {
            cloned.columns = columns.clone();
            for (int i = 0; i < cloned.columns.length; ++i) {
                cloned.columns[i] = (Column) cloned.columns[i].clone();
            }
        }
        if (filters != null) {
            cloned.filters = new LinkedList<Filter<?>>();
            for (Filter<?> filterToClone: filters) {
                cloned.filters.add((Filter<?>) filterToClone.clone());
            }
        }
        if (order != null) {
            cloned.order = (Order) order.clone();
        }
        if (params != null) {
            cloned.params = new HashMap<String, Object>(params);
        }
        if (namedMetadata != null) {
            cloned.namedMetadata = new HashMap<String, ColumnMetadata>(namedMetadata);
        }
        return cloned;
    }

    public ColumnMetadata getColumnMetadata(String columnName) {
        if (namedMetadata == null) {
            // A page of first 0 and count 0 is requested only for its metadata; the map is kept
            // and reused for every later lookup.
            namedMetadata = getResult(new Paginator(0, 0)).getNamedMetadata();
        }
        return namedMetadata.get(columnName);
    }

    public List<ColumnValue> getPossibleColumnValues(Column column) {
        // default implementation; no values
        return Collections.emptyList();
    }

    protected Column findColumn(String column) {
        for (Column c : columns) {
            if (c.getAlias().equals(column)) {
                return c;
            }
        }
        return null;
    }

}
