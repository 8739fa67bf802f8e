/*
 * Result row that also records its place in a tree: depth, path of keys, parent, children and
 * expandable and expanded flags. Column values stay in the inherited map, copied from the given
 * map at construction, while subclasses decide how the tree fields are stored.
 */
package com.hp.systinet.sc.datasource;

import java.util.List;
import java.util.Map;

/** 
 * Special type of result row for tree capable data sources.
 */
public abstract class TreeResultRow extends ResultRow {

    public TreeResultRow(Map<String, Object> map) {
        super(map);
    }

    public abstract int getDepth();

    public abstract List<String> getRowPath();

    public abstract void setRowPath(List<String> rowPath);

    public abstract boolean isExpandable();
    
    public abstract void setExpandable(boolean expandable);

    public abstract List<TreeResultRow> getChildren();
    
    public abstract void setChildren(List<TreeResultRow> children);

    public abstract TreeResultRow getParent();
    
    public abstract void setParent(TreeResultRow parent);
    
    public abstract boolean isExpanded();
    
    public abstract void setExpanded(boolean expanded);
}
