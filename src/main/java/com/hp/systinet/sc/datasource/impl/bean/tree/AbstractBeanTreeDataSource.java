/*
 * Base for data sources whose result is a tree: the ordinary result call ignores the paginator and
 * returns whatever the subclass's getTreeResultSet builds.
 */
package com.hp.systinet.sc.datasource.impl.bean.tree;

import com.hp.systinet.sc.datasource.DataSource;
import com.hp.systinet.sc.datasource.Paginator;
import com.hp.systinet.sc.datasource.ResultSet;
import com.hp.systinet.sc.datasource.impl.bean.AbstractBeanDataSource;

abstract public class AbstractBeanTreeDataSource extends AbstractBeanDataSource {

    final protected ResultSet getResultInternal(Paginator paginator) {
        return getTreeResultSet();
    }


    abstract public TreeResultSet getTreeResultSet();

    
    public void eventDatasourceConfigured() {
    }

    /**
     * Tree sources create no decorated data source.
     */
    public DataSource createDecoratedDS() {
        return null;
    }
}
