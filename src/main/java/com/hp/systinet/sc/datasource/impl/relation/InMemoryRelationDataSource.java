/*
 * Serves in-memory rows that hold InMemoryRelationRowBean wrappers and hands out each wrapped
 * artifact as the row's data bean.
 */
package com.hp.systinet.sc.datasource.impl.relation;

import com.hp.systinet.sc.datasource.impl.bean.inmemory.InMemoryDataSource;

import java.util.Map;

public class InMemoryRelationDataSource<T> extends InMemoryDataSource<T>{
	
	public static final String BEAN_NAME = "dataSource.inmemoryrelation";
	
	protected InMemoryRelationDataSource(){}
	
	@Override
	protected Object getDataBean(Map<String, Object> row) {
	   // A row bean of any other type causes a ClassCastException.
	   return ((InMemoryRelationRowBean) super.getDataBean(row)).getArtifact();
	}
	
}
