/*
 * Keeps beans in memory in insertion order and serves them as a result set in which each bean
 * becomes one row under the single key "bean". Callers fill it with add and remove before asking
 * for a result. Id lookup and the id column are passed through to the bean data source base class.
 */
package com.hp.systinet.sc.datasource.impl.bean.inmemory;

import com.hp.systinet.sc.datasource.Paginator;
import com.hp.systinet.sc.datasource.ResultSet;
import com.hp.systinet.sc.datasource.SelectAllRows;
import com.hp.systinet.sc.datasource.impl.PaginationMetadataImpl;
import com.hp.systinet.sc.datasource.impl.ResultSetImpl;
import com.hp.systinet.sc.datasource.impl.bean.AbstractBeanDataSource;

import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class InMemoryDataSource<T> extends AbstractBeanDataSource implements SelectAllRows<Object> {

    public static final String BEAN_NAME = "dataSource.inmemory";

    /**
     * A LinkedHashSet keeps rows in insertion order and drops an item equal to one already held.
     */
    private Set<T> data = new LinkedHashSet<T>();

    protected InMemoryDataSource() {
    }


    public void add(T item) {
        data.add(item);
    }


    public void remove(T item) {
        data.remove(item);
    }


    /**
     * The paginator is not consulted: every held bean is returned in one pass, with data.size()
     * passed as the third pagination metadata value.
     */
    protected ResultSet getResultInternal(Paginator paginator) {
        List<Map<String, Object>> resultData = new LinkedList<Map<String, Object>>();
        for (Object bean : data) {
            Map<String, Object> row = new HashMap<String, Object>();
            row.put("bean", bean);
            resultData.add(row);
        }

        return new ResultSetImpl(this, ResultSetImpl.fromListMap(resultData), new PaginationMetadataImpl(0, 0, data.size(), 0), createResultColumnMetadata());
    }

    public Collection<Object> getAllIds() {
        return super.getInternalAllIds();
    }

    public void setIdQueryColumn(String idQueryColumn) {
        super.setInternalIdQueryColumn(idQueryColumn);

    }
}
