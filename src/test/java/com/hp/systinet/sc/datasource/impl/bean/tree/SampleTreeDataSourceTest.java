/*
 * Gets the sample tree data source from the factory and checks its fixed shape: a root with two
 * children in a set order, three leaves under the first and two under the second, and no nodes
 * below the leaves.
 */
package com.hp.systinet.sc.datasource.impl.bean.tree;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.hp.systinet.sc.datasource.ContextTestSupport;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/** The sample tree data source: dataSource.sampleTree. */
public class SampleTreeDataSourceTest extends ContextTestSupport {

    @Test
    public void treeIsTheRootWithTwoChildrenAndTheirFiveLeaves() {
        AbstractBeanTreeDataSource ds = (AbstractBeanTreeDataSource) factory.getDataSource("dataSource.sampleTree",
                params());
        TreeNode root = ds.getTreeResultSet().getRoot();
        assertEquals("Koren", root.getAttributes().get("id"));
        assertEquals(asList("Zarivka", "Zarovka"), ids(root.getChildren()));
        assertEquals(asList("Zdepa", "Hnizdo", "Zumpa"), ids(root.getChildren().get(0).getChildren()));
        assertEquals(asList("Kolecko", "Previt"), ids(root.getChildren().get(1).getChildren()));
        // Leaves must have an empty child list, so the tree stops two levels below the root.
        for (TreeNode child : root.getChildren()) {
            for (TreeNode leaf : child.getChildren()) {
                assertTrue(leaf.getChildren().isEmpty());
            }
        }
    }

    /**
     * Reads each node's id attribute, keeping node order so the lists compare in order.
     */
    private static List<Object> ids(List<TreeNode> nodes) {
        List<Object> ids = new ArrayList<Object>();
        for (TreeNode node : nodes) {
            ids.add(node.getAttributes().get("id"));
        }
        return ids;
    }
}
