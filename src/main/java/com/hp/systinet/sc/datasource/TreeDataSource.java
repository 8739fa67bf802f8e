/*
 * Data source whose rows form a tree, with expansion state addressed by paths of string keys.
 */
package com.hp.systinet.sc.datasource;

import java.util.List;

/**
 * Interface for tree-view capable data sources.
 *
 */
public interface TreeDataSource extends DataSource{


    public void expandAll(boolean expanded);    
    public void expandPath(List<String> path);
    public void collapsePath(List<String> path);
    public boolean isExpanded(List<String> path);
}
