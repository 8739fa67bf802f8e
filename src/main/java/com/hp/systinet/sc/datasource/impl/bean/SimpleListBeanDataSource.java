/*
 * Serves an in-memory list of beans, one row per bean, and lets callers add, check for and remove
 * items. All filtering, sorting and paging come from the inherited base class pipeline.
 */
package com.hp.systinet.sc.datasource.impl.bean;

import com.hp.systinet.sc.datasource.Paginator;
import com.hp.systinet.sc.datasource.ResultSet;
import com.hp.systinet.sc.datasource.impl.PaginationMetadataImpl;
import com.hp.systinet.sc.datasource.impl.ResultSetImpl;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 
 * Simple non-editable list datasource - used in collector scenario 
 * 
 *
 */
public class SimpleListBeanDataSource<T> extends AbstractBeanDataSource {

	public static final String PARAM_LIST = "list";

	public static final String BEAN_NAME = "dataSource.listBean";

	private List<T> data;

	public SimpleListBeanDataSource() {
		data = new LinkedList<T>();
	}

	@SuppressWarnings("unchecked")
	public SimpleListBeanDataSource(Map<String, Object> params) {
		// The list from params is used directly, so later edits change it, and params must contain
		// it under "list".
		data = (List<T>) params.get(PARAM_LIST);
	}

	public void add(T item) {
		data.add(item);
	}

	public boolean contains(T item) {
		return data.contains(item);
	}

	public void remove(T item) {
		data.remove(item);
	}

	@Override
	protected ResultSet getResultInternal(Paginator paginator) {
		List<Map<String, Object>> resultData = new LinkedList<Map<String, Object>>();
		for (Object bean : data) {
			Map<String, Object> row = new HashMap<String, Object>();
			row.put(AbstractBeanDataSource.RESULT_BEAN_ID, bean);
			resultData.add(row);
		}
		return new ResultSetImpl(ResultSetImpl.fromListMap(resultData), 
				new PaginationMetadataImpl(0, 0, data.size(), 0),
				this.createResultColumnMetadata());
	}

}
