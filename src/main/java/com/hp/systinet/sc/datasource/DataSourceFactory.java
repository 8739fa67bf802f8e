/*
 * Looks up data source beans by name in the Spring context it receives, which must be set before
 * any lookup. A non-null parameter map is passed as the sole constructor argument, matching a
 * constructor taking a Map such as CompositeDataSource's; null uses a plain getBean.
 */
package com.hp.systinet.sc.datasource;

import com.hp.systinet.annotation.NotNull;
import com.hp.systinet.annotation.Nullable;

import java.util.Map;

import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

public class DataSourceFactory implements ApplicationContextAware {

	private ApplicationContext applicationContext;

	public void setApplicationContext(ApplicationContext context)
			throws BeansException {
		applicationContext = context;
	}

	@SuppressWarnings("unchecked")
	@NotNull
	public DataSource getDataSource(@NotNull String name,
			@Nullable Map<String, Object> params) {
		if (params != null) {
			return (DataSource) applicationContext.getBean(name,
					new Object[] { params });
		} else {
			return (DataSource) applicationContext.getBean(name);
		}

	}

	@NotNull
	public DataSource getDataSource(@NotNull String name) {
		return getDataSource(name, null);
	}
}
