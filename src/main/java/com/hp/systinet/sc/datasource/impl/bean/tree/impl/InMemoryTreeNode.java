package com.hp.systinet.sc.datasource.impl.bean.tree.impl;

import com.hp.systinet.sc.datasource.impl.bean.tree.TreeNode;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Tree node holding its children and attributes in memory. A node made without children
 * (<code>null</code>) is a leaf with an empty list of children.
 */
public class InMemoryTreeNode implements TreeNode {

    private final List<TreeNode> children;

    private final Map<String, Object> attributes;

    public InMemoryTreeNode(List<TreeNode> children, Map<String, Object> attributes) {
        // A null list becomes a new empty list, so getChildren never returns null. A given list is
        // kept as is, so later changes by the caller show in the node.
        this.children = (children == null) ? new ArrayList<TreeNode>() : children;
        // Attributes are kept as given, null included.
        this.attributes = attributes;
    }

    public List<TreeNode> getChildren() {
        return children;
    }

    public Map<String, Object> getAttributes() {
        return attributes;
    }
}
