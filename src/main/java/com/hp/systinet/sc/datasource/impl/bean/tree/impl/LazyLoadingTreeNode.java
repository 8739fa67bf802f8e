/*
 * A tree node that can report whether it has children to expand.
 */
package com.hp.systinet.sc.datasource.impl.bean.tree.impl;

import com.hp.systinet.sc.datasource.impl.bean.tree.TreeNode;

public interface LazyLoadingTreeNode extends TreeNode {

    public boolean isLeaf();
}
