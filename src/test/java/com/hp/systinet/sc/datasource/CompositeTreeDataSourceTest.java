/*
 * Drives the composite tree data source, made through the factory, over a stored "provides" graph
 * in which c is reachable through both a and b and leads on to d. Each test gets its data source
 * from tree(), which fixes the root, the rule set and the initial depth and shows one name column.
 * Results are read with getResult(null) and compared as name lists in depth-first order. The tests
 * cover expanding and collapsing paths, clones with their own expansion state, expandAll bounded
 * by maximalDepth, dropping repeated sub-trees, leaving out deleted artifacts, and the error
 * texts.
 */
package com.hp.systinet.sc.datasource;

import com.hp.systinet.repository.sdm.ArtifactBase;
import org.junit.Before;
import org.junit.Test;
import org.springframework.beans.BeansException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

/** The composite tree data source on root -> a, b; a -> c; b -> c; c -> d ("provides"). */
public class CompositeTreeDataSourceTest extends ContextTestSupport {

    private ArtifactBase root;
    private ArtifactBase a;
    private ArtifactBase b;
    private ArtifactBase c;

    /**
     * JUnit 4 runs the superclass's clearStore before this method, so the graph is built in an
     * empty store.
     */
    @Before
    public void createTree() {
        root = artifact("businessServiceArtifact", "root");
        a = artifact("webServiceArtifact", "a");
        b = artifact("webServiceArtifact", "b");
        c = artifact("webServiceArtifact", "c");
        root.addRelation("provides", a, null);
        root.addRelation("provides", b, null);
        a.addRelation("provides", c, null);
        b.addRelation("provides", c, null);
        c.addRelation("provides", artifact("webServiceArtifact", "d"), null);
    }

    @Test
    public void initialDepthExpandAndCollapse() throws Exception {
        // Initial depth 1 shows the root and its direct children only; maximalDepth 2 limits later
        // expansion.
        TreeDataSource ds = tree(1, "maximalDepth", 2);
        ResultSet result = ds.getResult(null);
        List<ResultRow> rows = result.getData();
        assertEquals(Arrays.asList("root", "a", "b"), column(result, "name"));
        TreeResultRow rowA = (TreeResultRow) rows.get(1);
        assertEquals(path(root, a), rowA.getRowPath());
        assertEquals(1, rowA.getDepth());
        // Every row is expandable, but only the root is expanded at depth 1.
        assertEquals(Arrays.asList(true, true, true), flags(rows, true));
        assertEquals(Arrays.asList(true, false, false), flags(rows, false));
        assertEquals(a.get_uuid(), rowA.get("_uuid"));
        assertEquals("webServiceArtifact", rowA.get("_sdmName"));

        // A path is the list of uuids from the root down; the expanded children come right after a
        // and before b.
        ds.expandPath(path(root, a));
        result = ds.getResult(null);
        assertEquals(Arrays.asList("root", "a", "c", "b"), column(result, "name"));
        TreeResultRow rowC = (TreeResultRow) result.getData().get(2);
        assertEquals(path(root, a, c), rowC.getRowPath());
        assertEquals(true, rowC.isExpandable()); // the expansion traversed on to d

        // The clone is taken before the collapse and keeps its own expansion state, so it still
        // shows c afterwards.
        TreeDataSource clone = (TreeDataSource) ds.clone();
        ds.collapsePath(path(root, a));
        assertEquals(Arrays.asList("root", "a", "b"), column(ds.getResult(null), "name"));
        assertEquals(Arrays.asList("root", "a", "c", "b"), column(clone.getResult(null), "name"));
    }

    @Test
    public void cloneExpandsOnItsOwn() throws Exception {
        TreeDataSource ds = tree(1);
        TreeDataSource clone = (TreeDataSource) ds.clone();
        clone.expandPath(path(root, a));
        assertEquals(Arrays.asList("root", "a", "b"), column(ds.getResult(null), "name"));
        ResultSet result = clone.getResult(null);
        assertEquals(Arrays.asList("root", "a", "c", "b"), column(result, "name"));
        assertEquals(true, ((TreeResultRow) result.getData().get(2)).isExpandable()); // the clone's expansion traversed on to d
    }

    @Test
    public void expandAllWithinMaximalDepth() {
        TreeDataSource ds = tree(1, "maximalDepth", 2);
        ds.expandAll(true);
        // With maximalDepth 2, c shows under both a and b, but d (depth 3) doesn't show.
        assertEquals(Arrays.asList("root", "a", "c", "b", "c"), column(ds.getResult(null), "name"));
        ds.expandAll(false);
        ResultSet result = ds.getResult(null);
        assertEquals(Arrays.asList("root", "a", "b"), column(result, "name"));
        // After expandAll(false) the root still counts as expanded and its children are still
        // shown.
        assertEquals(Arrays.asList(true, false, false), flags(result.getData(), false));
    }

    @Test
    public void duplicateSubTreeShownOnce() {
        // Depth 3 reaches d under both copies of c; with removeDuplicateSubTrees the second c
        // stays, but its sub-tree is dropped.
        assertEquals(Arrays.asList("root", "a", "c", "d", "b", "c", "d"), column(tree(3).getResult(null), "name"));
        assertEquals(Arrays.asList("root", "a", "c", "d", "b", "c"),
                column(tree(3, "removeDuplicateSubTrees", true).getResult(null), "name"));
    }

    @Test
    public void deletedArtifactLeftOut() {
        // The flag is set before the data source is built, so b and its sub-tree are missing from
        // the rows.
        b.setProperty("_deleted", true);
        assertEquals(Arrays.asList("root", "a"), column(tree(1).getResult(null), "name"));
    }

    @Test
    public void pagingAndMissingRuleSetFailWithTheirTexts() {
        try {
            tree(1).getResult(new Paginator());
            fail();
        } catch (IllegalArgumentException e) {
            assertEquals("The composite tree data source does not support paging; call getResult(null).",
                    e.getMessage());
        }
        // A missing traversalRuleSet already fails while the factory creates the bean; the text is
        // on the most specific cause.
        try {
            factory.getDataSource("dataSource.compositeTree",
                    params("rootArtifactUuid", root.get_uuid().toString(), "initialExpansionDepth", 1));
            fail();
        } catch (BeansException e) {
            assertEquals("The required parameter traversalRuleSet of the composite tree data source is missing.",
                    e.getMostSpecificCause().getMessage());
        }
    }

    /**
     * The extra parameters go in first and the fixed ones are put over them, so moreParams can't
     * replace the root, rule set or depth.
     */
    private TreeDataSource tree(int initialDepth, Object... moreParams) {
        Map<String, Object> params = params(moreParams);
        params.putAll(params("rootArtifactUuid", root.get_uuid().toString(), "traversalRuleSet", "provides",
                "initialExpansionDepth", initialDepth));
        TreeDataSource ds = (TreeDataSource) factory.getDataSource("dataSource.compositeTree", params);
        ds.setColumns(new Column[] {new Column("name", "name")});
        return ds;
    }

    /**
     * Uuid strings, root first, in the form expandPath takes and getRowPath returns.
     */
    private static List<String> path(ArtifactBase... artifacts) {
        List<String> path = new ArrayList<String>();
        for (ArtifactBase artifact : artifacts) {
            path.add(artifact.get_uuid().toString());
        }
        return path;
    }

    /** isExpandable (or isExpanded) of each row. */
    private static List<Boolean> flags(List<ResultRow> rows, boolean expandable) {
        // The flag chosen is read from each row in row order.
        List<Boolean> flags = new ArrayList<Boolean>();
        for (ResultRow row : rows) {
            TreeResultRow treeRow = (TreeResultRow) row;
            flags.add(expandable ? treeRow.isExpandable() : treeRow.isExpanded());
        }
        return flags;
    }
}
