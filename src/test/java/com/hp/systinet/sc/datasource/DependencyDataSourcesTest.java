/*
 * Builds stored artifact graphs and reads them through two data sources made by the factory: the
 * dependency tree, whose root node is rendered as text, and the dependency SLO data source, which
 * lists SLO names. The tree test compares the producer and consumer report types on the same
 * graph. The SLO test checks that only the SLOs on the path from owner to provider are listed, in
 * path order, also through the decorated data source and for a provider with nothing below it.
 */
package com.hp.systinet.sc.datasource;

import com.hp.systinet.repository.sdm.ArtifactBase;
import com.hp.systinet.repository.sdm.propertytypes.Category;
import com.hp.systinet.sc.datasource.impl.bean.tree.AbstractBeanTreeDataSource;
import com.hp.systinet.sc.datasource.impl.bean.tree.TreeNode;
import org.junit.Test;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;

import static org.junit.Assert.assertEquals;

/** The dependency tree and dependency SLO data sources over impact reports. */
public class DependencyDataSourcesTest extends ContextTestSupport {

    private static final String WS = "webServiceArtifact";
    private static final String BS = "businessServiceArtifact";

    /** root provides a, b, x; a and b provide c (c repeats under b); root has slo s. */
    @Test
    public void dependencyTreeKeepsTheChildrenOfTheReportTypeOnceEach() {
        // The categories are expected back as one string of taxonomy key and value pairs:
        // "[uddi:colors#gold, uddi:colors#red]".
        ArtifactBase root = artifact(BS, "root", "readyForConsumption", true, "categories",
                Arrays.asList(new Category("uddi:colors", "gold", "Gold"), new Category("uddi:colors", "red", "Red")));
        ArtifactBase a = artifact(WS, "a", "readyForConsumption", true);
        // b is the only artifact not ready for consumption, which tells the two reports apart.
        ArtifactBase b = artifact(WS, "b", "readyForConsumption", false);
        ArtifactBase x = artifact(BS, "x", "readyForConsumption", true);
        ArtifactBase c = artifact(WS, "c", "readyForConsumption", true);
        root.addRelation("provides", a, null);
        root.addRelation("provides", b, null);
        root.addRelation("provides", x, null);
        a.addRelation("provides", c, null);
        b.addRelation("provides", c, null);
        root.addRelation("slos", artifact("sloArtifact", "s"), null);

        // Producer report: x, a business service, is left out (consumer types hold only web
        // services), b is kept though not ready, and c shows once, under a only.
        TreeNode producer = tree(root, "producerDataSource");
        assertEquals("root(a(c),b)", render(producer));
        // The attribute holds a display label, not the SDM name, and attributes are keyed by
        // column name, not alias ("type").
        assertEquals("Business Service", producer.getAttributes().get("_artifactSdmName"));
        assertEquals("Web Service", producer.getChildren().get(0).getAttributes().get("_artifactSdmName"));
        assertEquals("[uddi:colors#gold, uddi:colors#red]", producer.getAttributes().get("categories"));

        // consumer report: provider types, and only artifacts ready for consumption
        assertEquals("root(a(c),x)", render(tree(root, "consumerDataSource")));
    }

    /** owner provides p1 provides leaf, owner provides q; each has its own slo. */
    @Test
    public void dependencySloGivesTheSlosOnThePathFromOwnerToProvider() {
        // owner provides p1 and q; p1 provides leaf and bare; owner, p1, leaf and q each have one
        // SLO.
        ArtifactBase owner = artifact(BS, "owner");
        ArtifactBase p1 = artifact(WS, "p1");
        ArtifactBase leaf = artifact(WS, "leaf");
        ArtifactBase q = artifact(WS, "q");
        owner.addRelation("provides", p1, null);
        owner.addRelation("provides", q, null);
        p1.addRelation("provides", leaf, null);
        leaf.addRelation("slos", artifact("sloArtifact", "s2"), null);
        p1.addRelation("slos", artifact("sloArtifact", "s1"), null);
        q.addRelation("slos", artifact("sloArtifact", "s3"), null);
        owner.addRelation("slos", artifact("sloArtifact", "s0"), null);
        ArtifactBase bare = artifact(WS, "bare");
        p1.addRelation("provides", bare, null);

        DataSource ds = factory.getDataSource("dataSource.dependencyslo",
                params("providerOwnerUuid", owner.get_uuid().toString(), "providedByUuid", leaf.get_uuid().toString()));
        ds.setColumns(new Column[] {new Column("name", "name")});
        // The path owner, p1, leaf gives s0, s1, s2 in that order; q's s3 is off the path and left
        // out.
        assertEquals(Arrays.asList("s0", "s1", "s2"), column(ds.getResult(Paginator.ALL), "name"));

        // The decorated data source made from it is expected to give the same rows.
        DataSource decorated = ((DecoratingAbstractDataSource) ds).createDecoratedDS();
        decorated.setColumns(new Column[] {new Column("name", "name")});
        assertEquals(Arrays.asList("s0", "s1", "s2"), column(decorated.getResult(Paginator.ALL), "name"));

        // a provider with nothing below it still gets the slos on its path
        ds = factory.getDataSource("dataSource.dependencyslo",
                params("providerOwnerUuid", owner.get_uuid().toString(), "providedByUuid", bare.get_uuid().toString()));
        ds.setColumns(new Column[] {new Column("name", "name")});
        // bare has no SLO of its own, so only owner's and p1's show.
        assertEquals(Arrays.asList("s0", "s1"), column(ds.getResult(Paginator.ALL), "name"));
    }

    private TreeNode tree(ArtifactBase root, String reportType) {
        // Unlike the SLO data source, uuid gets the UUID object itself, not its string.
        Map<String, Object> params = params("uuid", root.get_uuid(), "reportType", reportType,
                "availableConsumerTypes", new HashSet<String>(Arrays.asList(WS)),
                "availableProviderTypes", new HashSet<String>(Arrays.asList(WS, BS)));
        AbstractBeanTreeDataSource ds =
                (AbstractBeanTreeDataSource) factory.getDataSource("dataSource.dependencytree", params);
        ds.setColumns(new Column[] {new Column("_artifactSdmName", "type"), new Column("name", "name"),
                new Column("categories", "categories")});
        return ds.getTreeResultSet().getRoot();
    }

    /** name(child,child) */
    private static String render(TreeNode node) {
        // The name attribute must be a String here, or the cast fails.
        StringBuilder text = new StringBuilder((String) node.getAttributes().get("name"));
        String separator = "(";
        for (TreeNode child : node.getChildren()) {
            text.append(separator).append(render(child));
            separator = ",";
        }
        // Only a node with children gets parentheses: c renders as "c", a with child c as "a(c)".
        return node.getChildren().isEmpty() ? text.toString() : text.append(')').toString();
    }
}
