package com.hp.systinet.sc.datasource;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * 
 * Data source which decorates another on or more data sources for its data.
 * 
 */
public abstract class DecoratingAbstractDataSource extends AbstractDataSource implements DecoratingDataSource {

	@Autowired
	protected DataSourceFactory dataSourceFactory;

	// name of DataSource as key,
	// is first added element alwyas first data source
	// is last added element alwyas last data source
	private String nameOfFirst, nameOfLast;
	/**
	 * firstDS is the first name added to an empty map; lastDS is the most recently added new name.
	 */
	private DataSource firstDS, lastDS;
	private Map<String, DataSource> dataSources = new HashMap<String, DataSource>();

	/* (non-Javadoc)
	 * @see com.hp.systinet.sc.datasource.DecoratingDataSource#getDecoratedDS(java.lang.String)
	 */
	public DataSource getDecoratedDS(String name) {
		return dataSources.get(name);
	}

	/* (non-Javadoc)
	 * @see com.hp.systinet.sc.datasource.DecoratingDataSource#setDecoratedDS(java.lang.String, com.hp.systinet.sc.datasource.DataSource)
	 */
	public void setDecoratedDS(String name, DataSource decoratedDS) {
		// First changes only on an empty map or when that same name is replaced.
		if (dataSources.isEmpty() || name.equals(nameOfFirst)) {
			firstDS = decoratedDS;
			nameOfFirst = name;
		}
		// Last moves to any new name and is refreshed when its own name is replaced; replacing
		// another existing name leaves it.
		if (!dataSources.containsKey(name) || name.equals(nameOfLast)) {
			lastDS = decoratedDS;
			nameOfLast = name;
		}
		dataSources.put(name, decoratedDS);
	}

	/* (non-Javadoc)
	 * @see com.hp.systinet.sc.datasource.DecoratingDataSource#removeDecoratedDS(java.lang.String)
	 */
	public DataSource removeDecoratedDS(String name) {
		// Removing first or last just clears that slot; no other entry takes its place, so
		// getFirstDS may return null while others remain.
		if (name.equals(nameOfFirst)) {
			firstDS = null;
			nameOfFirst = null;
		}
		if (name.equals(nameOfLast)) {
			lastDS = null;
			nameOfLast = null;
		}
		return dataSources.remove(name);
	}

	/* (non-Javadoc)
	 * @see com.hp.systinet.sc.datasource.DecoratingDataSource#removeAllDecoratedDS()
	 */
	public void removeAllDecoratedDS() {
		firstDS = lastDS = null;
		nameOfFirst = nameOfLast = null;
		dataSources.clear();
	}

	/* (non-Javadoc)
	 * @see com.hp.systinet.sc.datasource.DecoratingDataSource#listDecoratedDSs()
	 */
	public Collection<DataSource> listDecoratedDSs() {
		// Live view of the map values.
		return dataSources.values();
	}

	/* (non-Javadoc)
	 * @see com.hp.systinet.sc.datasource.DecoratingDataSource#getFirstDS()
	 */
	public DataSource getFirstDS() {
		return firstDS;
	}

	/* (non-Javadoc)
	 * @see com.hp.systinet.sc.datasource.DecoratingDataSource#getLastDS()
	 */
	public DataSource getLastDS() {
		return lastDS;
	}

	/* (non-Javadoc)
	 * @see com.hp.systinet.sc.datasource.DecoratingDataSource#isRunnable()
	 */
	public boolean isRunnable() {
		return dataSources.size() > 0;
	}

	/**
	 * Decorated sources are cloned, and first and last are looked up again by name so that they
	 * point to the clones in the new map.
	 */
	public Object clone() throws CloneNotSupportedException {
		DecoratingAbstractDataSource cloned = (DecoratingAbstractDataSource) super.clone();
		cloned.dataSources = new HashMap<String, DataSource>();
		for (Map.Entry<String, DataSource> entry : dataSources.entrySet()) {
			cloned.dataSources.put(entry.getKey(), (DataSource) entry.getValue().clone());
		}
		if (firstDS != null) {
			cloned.firstDS = cloned.dataSources.get(nameOfFirst);
		}
		if (lastDS != null) {
			cloned.lastDS = cloned.dataSources.get(nameOfLast);
		}
		return cloned;
	}

	/* (non-Javadoc)
	 * @see com.hp.systinet.sc.datasource.DecoratingDataSource#createDecoratedDS()
	 */
	public DataSource createDecoratedDS() {
		try {
			// Returns null if cloning is not supported.
			return (DataSource) clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Gets order passed to last ds if any.
	 */
	@Override
	public Order getOrder() {
		// The last source's order wins whenever it has one.
		if (lastDS != null && lastDS.getOrder() != null) {
			return lastDS.getOrder();
		} else {
			return super.getOrder();
		}
	}

	/**
	 * Sets order if any to last data source
	 */
	@Override
	public void setOrder(Order order) {
		// Forwarded only if the last source already has an order. Passing null clears it there,
		// after which getOrder falls back to this source's own order.
		if (lastDS != null && lastDS.getOrder() != null) {
			lastDS.setOrder(order);
		}
		super.setOrder(order);
	}

}
