/*
 * Keeps an in-memory, reorderable list of beans and serves each bean as one row. Items can be
 * added, removed or moved by an ID read from the property named by rowId, which defaults to
 * "uuid". Its post-processing skips filtering, sorting and paging, so the result holds every bean
 * in list order. Each row gets only the computed ID and the column values not already present.
 */
package com.hp.systinet.sc.datasource.impl.bean;

import com.hp.systinet.sc.datasource.Column;
import com.hp.systinet.sc.datasource.Paginator;
import com.hp.systinet.sc.datasource.ResultSet;
import com.hp.systinet.sc.datasource.impl.PaginationMetadataImpl;
import com.hp.systinet.sc.datasource.impl.ResultSetImpl;

import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.commons.beanutils.BeanUtils;

/**
 * 
 * Editable datasource - used in collector scenario 
 * 
 *
 */
public class EditableListBeanDataSource<T> extends AbstractBeanDataSource {

	public static final String PARAM_LIST = "list";

	public static final String BEAN_NAME = "dataSource.editableListBean";

	public static final String PARAM_ROWID = "rowId";
	
	private List<T> data;

	private String rowId;
	
	public EditableListBeanDataSource() {
		data = new LinkedList<T>();
		rowId = "uuid";
	}

	@SuppressWarnings("unchecked")
	public EditableListBeanDataSource(Map<String, Object> params) {
		// The list from params is used as is, so later edits change that caller's list. The params
		// map must contain it, or every later operation fails on a null list.
		data = (List<T>) params.get(PARAM_LIST);
		rowId = params.get(PARAM_ROWID) != null ? (String) params.get(PARAM_ROWID) : "uuid";
	}

	public void add(T item) {
		data.add(item);
	}

	/**
	 * The matching bean property is read as a string with BeanUtils and compared to id. An unknown
	 * id does nothing. The item is removed before it is reinserted, so newPosition counts the list
	 * without it: moving a in [a,b,c] to 2 gives [b,c,a]. A position outside the shortened list
	 * makes List.add throw.
	 */
	public void move(String id, int newPosition) throws IllegalAccessException, InvocationTargetException, NoSuchMethodException {
		T item = null;
		for (T row : data) {
			String curId = BeanUtils.getProperty(row, rowId);
			if (id.equals(curId)) {
				item = row;
				break;
			}
		}
		if (item == null) return;
		data.remove(item);
		data.add(newPosition, item);
	}
	
	public void remove(T item) {
		data.remove(item);
	}

	public void remove(int index) {
		data.remove(index);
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

	@SuppressWarnings("rawtypes")
	protected ResultSet postProcessResultInternal(Paginator paginator, ResultSet resultSet) {
		propagateBean(resultSet.getData());
		return resultSet;
	}
	
	protected void propagateProperties(Map<String, Object> row, Object bean) {
        Column[] columns = this.getColumns();
        if (columns != null) {
            for (int i = 0; i < columns.length; i++) {
	    		// Columns whose keys the row already holds are left as they are. For example, a
	    		// column named "id" keeps the value propagateBeanId stored, instead of being
	    		// overwritten by a bean property.
	    		if (row.containsKey(columns[i].getName())) continue;
                Object value = this.getNestedProperty(bean, columns[i].getName());
                row.put(columns[i].getName(), value);
            }
        }
	}

	
	
}
