package com.hp.systinet.sc.datasource.impl.bean.tree;

import java.util.List;
import java.util.Map;

/**
 * Represents a one node in a {@link TreeResultSet}. The node can have children and has a map of named atributes.
 */
public interface TreeNode {

    List<TreeNode> getChildren();

    /**
     * Keyed by column name. DependencyTreeDataSource stores one String per configured column.
     */
    Map<String, Object> getAttributes();
}
