/*
 * Tests the DQL data source made by the factory over five stored artifacts with names and prices.
 * Filters are added through filter(), which builds a one-condition filter from a property or
 * custom descriptor. The tests cover columns, filters, order and paging over a union; decorated
 * data sources that narrow a query further; the :columns macro and named parameters in the
 * generated statements; a data source with an empty query running its decorated one; simplifyDql;
 * and the text of a missing query error.
 */
package com.hp.systinet.sc.datasource;

import com.hp.systinet.repository.sdm.ArtifactBase;
import com.hp.systinet.sc.datasource.filter.CustomFilterDescriptor;
import com.hp.systinet.sc.datasource.filter.FilterDescriptor;
import com.hp.systinet.sc.datasource.filter.NumberOperator;
import com.hp.systinet.sc.datasource.filter.PropertyFilterDescriptor;
import com.hp.systinet.sc.datasource.filter.StringOperator;
import com.hp.systinet.sc.datasource.filter.ValueCondition;
import com.hp.systinet.sc.datasource.filter.ValueOperator;
import com.hp.systinet.sc.datasource.impl.dql.DqlDataSource;
import org.junit.Before;
import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/** The DQL data source (dataSource.dql). */
public class DqlDataSourceTest extends ContextTestSupport {

    /**
     * Both halves use the alias s, so one column expression such as s.name applies to the whole
     * union.
     */
    private static final String UNION = "select s.name from businessServiceArtifact s union select s.name from webServiceArtifact s";

    private ArtifactBase alpha;
    private ArtifactBase beta;
    private ArtifactBase gamma;

    @Before
    public void services() {
        // Three names end in "Shop" across the two service types; Delta lacks it, and Shop Desk is
        // a contact, outside both types.
        alpha = artifact("businessServiceArtifact", "Alpha Shop", "price", 10.0);
        beta = artifact("webServiceArtifact", "Beta Shop", "price", 30.0);
        gamma = artifact("businessServiceArtifact", "Gamma Shop", "price", 20.0);
        artifact("webServiceArtifact", "Delta", "price", 40.0);
        artifact("contactArtifact", "Shop Desk");
    }

    @Test
    public void columnsFilterOrderAndPageOverAUnion() {
        DqlDataSource ds = dql(params("query", UNION));
        ds.setColumns(new Column[] { new Column("s.name", "name"), new Column("s.price", "price") });
        // The like is case-insensitive: "%shop" matches Alpha Shop (10), Beta Shop (30) and Gamma
        // Shop (20).
        filter(ds, "name", StringOperator.LIKE, "%shop");
        ds.setOrder(new Order("price", Order.Direction.DESC));

        // Descending by price gives 30, 20, 10; page 0 of size 2 keeps Beta and Gamma, while the
        // total stays 3.
        ResultSet page = ds.getResult(new Paginator(0, 2));
        assertEquals(Arrays.<Object>asList("Beta Shop", "Gamma Shop"), column(page, "name"));
        assertEquals(Arrays.<Object>asList(30.0, 20.0), column(page, "price"));
        assertEquals(3, page.getPagingMetadata().getTotalCount());
        assertEquals(3, ds.getTotalCount());

        // getAllIds reads the column set here, so it's set before the ids are asked for.
        ds.setIdQueryColumn("s._uuid");
        assertEquals(new HashSet<String>(Arrays.asList(uuid(alpha), uuid(beta), uuid(gamma))), new HashSet<String>(ds.getAllIds()));
        assertEquals(new HashSet<String>(Arrays.asList("businessServiceArtifact", "webServiceArtifact")), ds.listIncludedArtifactTypes());
        ColumnMetadata name = ds.getColumnMetadata("name");
        assertEquals("s.name", name.getName());
        assertEquals("name", name.getType());
        // Column metadata maps the alias back to the query expression and expects the first type
        // in the union as the artifact.
        assertEquals("businessServiceArtifact", name.getArtifact());

        DqlDataSource decorated = dql(params("query", UNION));
        filter(decorated, "name", StringOperator.LIKE, "%ta%");
        // The decorated filter "%ta%" narrows further: of the three shops only "Beta Shop"
        // contains "ta".
        ds.setDecoratedDS("decorated", decorated);
        assertEquals(Arrays.<Object>asList("Beta Shop"), column(ds.getResult(Paginator.ALL), "name"));

        // An exists subquery over web services keeps Beta Shop and Delta out of all service
        // artifacts, then orders them by name.
        DqlDataSource nested = dql(params("query",
                "select s.name from serviceArtifact s where exists (select w._uuid from webServiceArtifact w where w._uuid = s._uuid)"));
        nested.setColumns(new Column[] { new Column("s.name", "name") });
        nested.setOrder(new Order("name"));
        assertEquals(Arrays.<Object>asList("Beta Shop", "Delta"), column(nested.getResult(Paginator.ALL), "name"));
    }

    @Test
    public void columnsMacroStatementsAndNamedParams() {
        // :columns is replaced by the column list and :max is taken from the parameters: price <
        // 35 drops Delta (40), and "%ta%" then leaves Beta Shop.
        DqlDataSource ds = dql(params("query", "select :columns from serviceArtifact s where s.price < :max", "max", 35));
        ds.setColumns(new Column[] { new Column("s.name", "title") });
        filter(ds, "name", StringOperator.LIKE, "%ta%");

        assertEquals(Arrays.<Object>asList("Beta Shop"), column(ds.getResult(Paginator.ALL), "title"));
        // Only the parameter from the map is expected here, not the filter's own name_0_0.
        assertEquals(Collections.<String, Object>singletonMap("max", 35), ds.getNamedParams(true));
        String query = ds.getQueryStatement().toString();
        // The query statement holds the aliased column and :max, but the filter only shows up in
        // the result statement.
        assertTrue(query, query.contains("s.name AS \"title\"") && query.contains(":max") && !query.contains("like"));
        String result = ds.getResultStatement().toString().toLowerCase();
        // Lowercased before the checks, so the case of the generated keywords doesn't matter.
        assertTrue(result, result.contains("s.price < :max") && result.contains("lower(name) like :name_0_0"));
    }

    @Test
    public void queryLessDataSourceRunsTheDecoratedQueryWithBothFilters() throws Exception {
        // Epsilon (25) passes the price bounds but not the name filter; Zeta Shop (50) passes the
        // name filter but not the price bounds.
        artifact("webServiceArtifact", "Epsilon", "price", 25.0);
        artifact("webServiceArtifact", "Zeta Shop", "price", 50.0);
        // price > 15 from the query and < 35 from the filter leave Beta 30, Gamma 20 and Epsilon
        // 25; the decorating "%shop" then keeps Beta and Gamma.
        DqlDataSource base = dql(params("query", "select s.name from serviceArtifact s where s.price > :min", "min", 15));
        filter(base, "price", NumberOperator.LESS, 35.0);
        DqlDataSource decorating = dql(params("query", ""));
        decorating.setDecoratedDS("base", base);
        filter(decorating, "name", StringOperator.LIKE, "%shop");

        // No columns are set, so rows are read by the query's own expression "s.name".
        assertEquals(Arrays.<Object>asList("Beta Shop", "Gamma Shop"), column(decorating.getResult(Paginator.ALL), "s.name"));
        // The named parameters are the decorated data source's, as the decorating one has no
        // query.
        assertEquals(Collections.<String, Object>singletonMap("min", 15), decorating.getNamedParams(true));

        base.setOrder(new Order("s.name"));
        // The test expects an order set on the clone to reach the clone's decorated data source,
        // replacing the ascending order on base.
        DqlDataSource copy = (DqlDataSource) decorating.clone();
        copy.setOrder(new Order("s.name", Order.Direction.DESC));
        assertEquals(Order.Direction.DESC, copy.getDecoratedDS("base").getOrder().getDirection());

        // With its decorated data source removed and an empty query, the result has no rows.
        decorating.removeDecoratedDS("base");
        assertTrue(decorating.getResult(Paginator.ALL).getData().isEmpty());
    }

    @Test
    public void simplifyDqlTurnsArtifactBaseIntoTheFilteredType() {
        // simplifyDql is given as the string "true".
        DqlDataSource ds = dql(params("query", "select a.name from artifactBase a", "simplifyDql", "true"));
        // An artifactType custom filter lets the statement query webServiceArtifact directly
        // instead of filtering artifactBase on _sdmName.
        filter(ds, ds.createFilterDescriptor("custom"), "artifactType", StringOperator.EQUALS, "webServiceArtifact");

        String result = ds.getResultStatement().toString();
        assertTrue(result, result.contains("FROM webServiceArtifact a") && !result.contains("_sdmName"));
        assertEquals(Arrays.<Object>asList("Beta Shop", "Delta"), column(ds.getResult(Paginator.ALL), "a.name"));
        assertEquals(Collections.singleton("webServiceArtifact"), ds.listIncludedArtifactTypes());
    }

    @Test
    public void missingQueryFailsWithTheBundleText() {
        try {
            // The error may come wrapped; the loop below walks causes until it finds a
            // DataSourceException or runs out.
            factory.getDataSource("dataSource.dql", params("max", 1));
            fail("no query");
        } catch (RuntimeException e) {
            Throwable cause = e;
            while (!(cause instanceof DataSourceException) && cause.getCause() != null) {
                cause = cause.getCause();
            }
            assertTrue(cause instanceof DataSourceException);
            assertEquals("The required parameter query of the DQL data source is missing.", cause.getMessage());
        }
    }

    private DqlDataSource dql(Map<String, Object> params) {
        return (DqlDataSource) factory.getDataSource("dataSource.dql", params);
    }

    private static String uuid(ArtifactBase artifact) {
        return artifact.get_uuid().toString();
    }

    /**
     * A property filter is the common case; the overload below also takes a custom descriptor.
     */
    private static void filter(DataSource ds, String property, ValueOperator operator, Object value) {
        filter(ds, ds.createFilterDescriptor("property"), property, operator, value);
    }

    @SuppressWarnings({ "unchecked", "rawtypes" })
    private static void filter(DataSource ds, FilterDescriptor descriptor, String name, ValueOperator operator, Object value) {
        // setName is called through the concrete class, so each descriptor type is cast on its
        // own.
        if (descriptor instanceof CustomFilterDescriptor) {
            ((CustomFilterDescriptor) descriptor).setName(name);
        } else {
            ((PropertyFilterDescriptor) descriptor).setName(name);
        }
        // Raw types let one helper take values of any type, such as the String and Double used
        // above.
        Filter filter = ds.createFilter(descriptor);
        ValueCondition condition = filter.getValues().newValue();
        condition.setOperator(operator);
        condition.setValue(value);
        filter.getValues().add(condition);
        ds.addFilter(filter);
    }
}
