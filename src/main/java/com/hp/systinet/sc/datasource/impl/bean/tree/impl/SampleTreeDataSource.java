/*
 * Serves a fixed three-level tree of person records: one root, two inner nodes and five leaves,
 * each with id, firstName, surname and age attributes. The constructor builds one such tree with
 * lazy inner nodes. Every getTreeResultSet call builds a fresh copy with plain nodes and replaces
 * the stored result.
 */
package com.hp.systinet.sc.datasource.impl.bean.tree.impl;

import com.hp.systinet.sc.datasource.impl.bean.tree.AbstractBeanTreeDataSource;
import com.hp.systinet.sc.datasource.impl.bean.tree.TreeNode;
import com.hp.systinet.sc.datasource.impl.bean.tree.TreeResultSet;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SampleTreeDataSource extends AbstractBeanTreeDataSource {

    TreeResultSet treeResult;

    /**
     * Shared by every instance and never reset, so first names keep numbering across trees.
     */
    static int counter = 0;

    /**
     * The id attribute is the surname. firstName gets a space and the counter's current value
     * appended before the counter is incremented; with counter at 0, a first name X becomes "X 0"
     * and the next call gets 1.
     */
    static Map build(String firstName, String surname, String age) {
        Map attributes = new HashMap();
        attributes.put("id", surname);
        attributes.put("firstName", firstName + " " + SampleTreeDataSource.counter++);
        attributes.put("surname", surname);
        attributes.put("age", age);
        return attributes;
    }

    /**
     * Counts as a leaf exactly when its children list is empty; only the constructor's two inner
     * nodes use it, and both receive non-empty lists.
     */
    class LazyNode extends InMemoryTreeNode implements LazyLoadingTreeNode {
        public LazyNode(List<TreeNode> children, Map<String, Object> attributes) {
            super(children, attributes);
        }

        public boolean isLeaf() {
            return getChildren().isEmpty();
        }
    }

    public SampleTreeDataSource(Map<String, Object> params) {
        // Leaves are created with a null children list, not an empty one.
        TreeNode l1 = new InMemoryTreeNode(null, build("Pepa", "Zdepa", "36"));
        TreeNode l2 = new InMemoryTreeNode(null, build("Igor", "Hnizdo", "336"));
        TreeNode l3 = new InMemoryTreeNode(null, build("Egon", "Zumpa", "136"));
        TreeNode l4 = new InMemoryTreeNode(null, build("Helmut", "Kolecko", "136"));
        TreeNode l5 = new InMemoryTreeNode(null, build("Udo", "Previt", "1236"));
        List<TreeNode> children1 = new ArrayList<TreeNode>();
        children1.add(l1);
        children1.add(l2);
        children1.add(l3);
        TreeNode p1 = new LazyNode(children1, build("Jan", "Zarivka", "140"));
        List<TreeNode> children2 = new ArrayList<TreeNode>();
        children2.add(l4);
        children2.add(l5);
        TreeNode p2 = new LazyNode(children2, build("Pepa", "Zarovka", "1401"));
        List<TreeNode> children3 = new ArrayList<TreeNode>();
        children3.add(p1);
        children3.add(p2);
        TreeNode root = new InMemoryTreeNode(children3, build("Eda", "Koren", "21401"));

        treeResult = new TreeResultSet(root);
    }

    @Override
    public TreeResultSet getTreeResultSet() {

        // The tree is rebuilt on each call with eight build calls, so the counter advances by
        // eight every time and names differ between calls.
        TreeNode l1 = new InMemoryTreeNode(null, build("Pepa", "Zdepa", "36"));
        TreeNode l2 = new InMemoryTreeNode(null, build("Igor", "Hnizdo", "336"));
        TreeNode l3 = new InMemoryTreeNode(null, build("Egon", "Zumpa", "136"));
        TreeNode l4 = new InMemoryTreeNode(null, build("Helmut", "Kolecko", "136"));
        TreeNode l5 = new InMemoryTreeNode(null, build("Udo", "Previt", "1236"));
        List<TreeNode> children1 = new ArrayList<TreeNode>();
        children1.add(l1);
        children1.add(l2);
        children1.add(l3);
        TreeNode p1 = new InMemoryTreeNode(children1, build("Jan", "Zarivka", "140"));
        List<TreeNode> children2 = new ArrayList<TreeNode>();
        children2.add(l4);
        children2.add(l5);
        TreeNode p2 = new InMemoryTreeNode(children2, build("Pepa", "Zarovka", "1401"));
        List<TreeNode> children3 = new ArrayList<TreeNode>();
        children3.add(p1);
        children3.add(p2);
        TreeNode root = new InMemoryTreeNode(children3, build("Eda", "Koren", "21401"));

        treeResult = new TreeResultSet(root);
        return treeResult;
    }

    @Override
    public void eventDatasourceConfigured() {
        super.eventDatasourceConfigured();
    }
}
