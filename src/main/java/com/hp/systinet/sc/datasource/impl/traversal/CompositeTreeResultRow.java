/*
 * A tree-shaped result row that carries its column values (handed to the superclass) and the
 * ArtifactBase it was built from. It also records where it sits in the tree: row path, parent,
 * children and the expandable and expanded flags. After construction each of these is set only
 * through its setter. The path must be set before getDepth is called.
 */
package com.hp.systinet.sc.datasource.impl.traversal;

import com.hp.systinet.repository.sdm.ArtifactBase;
import com.hp.systinet.sc.datasource.BeanResultRow;
import com.hp.systinet.sc.datasource.TreeResultRow;

import java.util.Collections;
import java.util.List;
import java.util.Map;

public class CompositeTreeResultRow extends TreeResultRow implements BeanResultRow<ArtifactBase> {

    private static final long serialVersionUID = -2081942804597936068L;

    /**
     * Stays null until setRowPath is called, so getDepth fails with a NullPointerException on a
     * row whose path was never set.
     */
    private List<String> path = null;

    private TreeResultRow parent = null;

    private boolean expandable = false;

    private boolean expanded = false;

    /**
     * Starts as an immutable empty list, so leaf rows can be iterated without a null check. To
     * give a row children, pass a new list to setChildren rather than adding to this one.
     */
    private List<TreeResultRow> children = Collections.emptyList();
    
    private ArtifactBase data;

    public CompositeTreeResultRow(Map<String, Object> values, ArtifactBase data) {
        super(values);
        this.data = data;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getDepth() {
        // Depth counts ancestors in the path. A path [root, a, b] gives 2, a one-element root path
        // gives 0 and an empty path gives -1.
        return path.size() - 1;
    }

    @Override
    public List<TreeResultRow> getChildren() {
        return children;
    }

    @Override
    public void setChildren(List<TreeResultRow> children) {
        // The given list reference is stored as is, and traversal later walks exactly this list.
        this.children = children;
    }

    @Override
    public List<String> getRowPath() {
        return path;
    }

    @Override
    public void setRowPath(List<String> rowPath) {
        this.path = rowPath;
    }

    @Override
    public TreeResultRow getParent() {
        return parent;
    }

    @Override
    public void setParent(TreeResultRow parent) {
        this.parent = parent;
    }

    @Override
    public boolean isExpandable() {
        return expandable;
    }

    @Override
    public void setExpandable(boolean expandable) {
        this.expandable = expandable;
    }

    @Override
    public boolean isExpanded() {
        return expanded;
    }

    @Override
    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    @Override
    public String toString() {
        return "CompositeTreeResultRow [expandable=" + expandable
                + ", expanded=" + expanded + ", path=" + path + "]";
    }

    /**
     * @inheritDoc
     * 
     */
    public ArtifactBase getData() {
        return data;
    }

}
