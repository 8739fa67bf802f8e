/*
 * Data source built on named inner data sources, tracking which was added first and last,
 * reporting whether any exist, and creating new decorating instances.
 */
package com.hp.systinet.sc.datasource;

import java.util.Collection;

public interface DecoratingDataSource extends DataSource {

	public abstract DataSource createDecoratedDS();

	public abstract DataSource getDecoratedDS(String name);

	public abstract void setDecoratedDS(String name, DataSource decoratedDS);

	public abstract Collection<DataSource> listDecoratedDSs();

	public abstract DataSource removeDecoratedDS(String name);

	public abstract void removeAllDecoratedDS();

	public abstract DataSource getFirstDS();

	public abstract DataSource getLastDS();

	public abstract boolean isRunnable();
}
