/*
 * Stores a small relation graph before each test. Shop provides Payment (primary), Backup
 * (secondary) and the deleted Gone (primary), and also has an slos link to Gold. Portal provides
 * Backup as well. relation() gets dataSource.relation from the artifact and relation parameters
 * and adds a single name column; the tests then read the name, id and bean columns. A separate
 * test fills dataSource.inmemoryrelation row by row and filters and orders it with the shared
 * helpers.
 */
package com.hp.systinet.sc.datasource;

import com.hp.systinet.repository.sdm.ArtifactBase;
import com.hp.systinet.sc.datasource.filter.StringOperator;
import com.hp.systinet.sc.datasource.impl.relation.InMemoryRelationDataSource;
import com.hp.systinet.sc.datasource.impl.relation.InMemoryRelationRowBean;
import com.hp.systinet.sc.datasource.impl.relation.RelationDataSource;
import org.junit.Before;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/** The relation data sources: dataSource.relation and dataSource.inmemoryrelation. */
public class RelationDataSourcesTest extends BeanTestSupport {

    private ArtifactBase shop;
    private ArtifactBase payment;
    private ArtifactBase backup;

    @Before
    public void relations() {
        shop = artifact("businessServiceArtifact", "Shop");
        payment = artifact("webServiceArtifact", "Payment");
        backup = artifact("webServiceArtifact", "Backup");
        // Gone is marked deleted and must be absent from every expected target list.
        ArtifactBase gone = artifact("webServiceArtifact", "Gone", "_deleted", true);
        shop.addRelation("provides", payment, "primary");
        shop.addRelation("provides", backup, "secondary");
        shop.addRelation("provides", gone, "primary");
        shop.addRelation("slos", artifact("sloArtifact", "Gold"), null);
        // Backup gets a second provider, so outgoing results from Shop must not pick up Portal's
        // link.
        artifact("businessServiceArtifact", "Portal").addRelation("provides", backup, "primary");
    }

    @Test
    public void relatedArtifactsOutgoingAndIncoming() {
        ResultSet targets = relation(params("artifact", shop, "relation", "provides")).getResult(Paginator.ALL);
        // Targets come back in the order the relations were added; the deleted target and the slos
        // link do not appear.
        assertEquals(Arrays.asList("Payment", "Backup"), column(targets, "name"));
        // The id column holds the uuid as a string, which matches what uuids() builds.
        assertEquals(uuids(payment, backup), column(targets, "id"));
        assertEquals(Arrays.asList(payment, backup), column(targets, "bean"));

        // providedBy walks the same provides links in reverse, from target to source.
        ResultSet sources = relation(params("artifact", payment, "relation", "providedBy")).getResult(Paginator.ALL);
        assertEquals(Arrays.asList("Shop"), column(sources, "name"));
    }

    @Test
    public void useTypeSelectsRelations() {
        // The useType parameter keeps only relations of that use type; the decorated data source
        // keeps this restriction too.
        DataSource ds = relation(params("artifact", shop, "relation", "provides", "useType", "secondary"));
        assertEquals(Arrays.asList("Backup"), column(ds.getResult(Paginator.ALL), "name"));
        assertEquals(uuids(backup), column(((RelationDataSource) ds).createDecoratedDS().getResult(Paginator.ALL), "id"));
    }

    @Test
    public void missingArtifactOrRelationFails() {
        assertMissing(params("relation", "provides"), "artifact");
        assertMissing(params("artifact", shop), "relation");
    }

    @Test
    public void decoratedDataSourceIsOverTheSameArtifactAndRelation() {
        DataSource decorated = ((RelationDataSource) relation(params("artifact", shop, "relation", "provides")))
                .createDecoratedDS();
        assertTrue(decorated instanceof RelationDataSource);
        assertEquals(uuids(payment, backup), column(decorated.getResult(Paginator.ALL), "id"));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void inMemoryRelationRowsWorkOnTheirArtifacts() {
        InMemoryRelationDataSource<InMemoryRelationRowBean> ds = (InMemoryRelationDataSource<InMemoryRelationRowBean>)
                factory.getDataSource("dataSource.inmemoryrelation");
        ds.add(new InMemoryRelationRowBean(shop));
        ds.add(new InMemoryRelationRowBean(payment));
        ds.add(new InMemoryRelationRowBean(backup));
        // Shop is added a second time, yet getAllIds lists it once, in the order the rows were
        // first added.
        ds.add(new InMemoryRelationRowBean(shop));
        assertEquals(uuids(shop, payment, backup), new ArrayList<Object>(ds.getAllIds()));

        ds.setColumns(new Column[] { new Column("name", "name") });
        where(ds, "name", StringOperator.LIKE, "%a%");
        ds.setOrder(new Order("name", Order.Direction.ASC));
        ResultSet result = ds.getResult(Paginator.ALL);
        assertEquals(Arrays.asList("Backup", "Payment"), column(result, "name"));
        assertEquals(uuids(backup, payment), column(result, "id"));
    }

    private DataSource relation(Map<String, Object> params) {
        DataSource ds = factory.getDataSource("dataSource.relation", params);
        ds.setColumns(new Column[] { new Column("name", "name") });
        return ds;
    }

    private void assertMissing(Map<String, Object> params, String parameter) {
        // The missing-parameter error may be wrapped; the loop reads the message of the innermost
        // cause.
        try {
            factory.getDataSource("dataSource.relation", params);
            fail("no " + parameter);
        } catch (RuntimeException e) {
            Throwable cause = e;
            while (cause.getCause() != null) {
                cause = cause.getCause();
            }
            assertEquals("The required parameter " + parameter + " of the data source is missing.", cause.getMessage());
        }
    }

    private static List<Object> uuids(ArtifactBase... artifacts) {
        List<Object> uuids = new ArrayList<Object>();
        for (ArtifactBase artifact : artifacts) {
            // String form of each uuid, so it compares equal to the id column values.
            uuids.add(artifact.get_uuid().toString());
        }
        return uuids;
    }
}
