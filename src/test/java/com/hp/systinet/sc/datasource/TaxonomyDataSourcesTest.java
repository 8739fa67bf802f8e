/*
 * Stores three taxonomies before each test. Beta holds a hierarchical geography tree: continents,
 * then countries under eu, then states under de. Gamma is hierarchical and empty, and Alpha is a
 * flat colors taxonomy whose Dark red names Red as its parent. The tests read dataSource.taxonomy
 * with filters, orders and an allowedTaxonomies list, then feed one TaxonomyRow into
 * dataSource.category and browse it with goDown and goUp. The names helper reads a CategoryRow
 * from "category" or a TaxonomyRow from "name".
 */
package com.hp.systinet.sc.datasource;

import com.hp.systinet.repository.sdm.generated.artifacts.sys.TaxonomyArtifact;
import com.hp.systinet.sc.datasource.filter.PropertyFilterDescriptor;
import com.hp.systinet.sc.datasource.filter.StringOperator;
import com.hp.systinet.sc.datasource.filter.ValueCondition;
import com.hp.systinet.sc.datasource.impl.taxonomy.CategoryDataSource;
import com.hp.systinet.sc.datasource.impl.taxonomy.CategoryRow;
import com.hp.systinet.sc.datasource.impl.taxonomy.TaxonomyRow;
import org.junit.Before;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** The taxonomy and category data sources: dataSource.taxonomy and dataSource.category. */
public class TaxonomyDataSourcesTest extends ContextTestSupport {

    @Before
    public void taxonomies() {
        // stored out of name order; descriptions order them differently again
        TaxonomyArtifact geo = taxonomy("Beta", "zeta", "uddi:geo", true);
        geo.addCategory("eu", "Europe", null);
        geo.addCategory("as", "Asia", null);
        geo.addCategory("af", "Africa", null);
        geo.addCategory("de", "Germany", "eu");
        geo.addCategory("at", "Austria", "eu");
        geo.addCategory("sn", "Saxony", "de");
        geo.addCategory("by", "Bavaria", "de");
        taxonomy("Gamma", "alpha", "uddi:g", true);
        TaxonomyArtifact colors = taxonomy("Alpha", "mid", "uddi:colors", false);
        colors.addCategory("r", "Red", null);
        colors.addCategory("dr", "Dark red", "r");
    }

    @Test
    public void taxonomiesSortedByNameOrAllowedOnly() {
        // With no order set, rows are sorted by name; the description and modelKey columns follow
        // that same row order.
        ResultSet all = factory.getDataSource("dataSource.taxonomy", params()).getResult(Paginator.ALL);
        assertEquals(Arrays.asList("Alpha", "Beta", "Gamma"), names(all));
        assertEquals(Arrays.asList("mid", "zeta", "alpha"), column(all, "description"));
        assertEquals(Arrays.asList("uddi:colors", "uddi:geo", "uddi:g"), column(all, "modelKey"));

        DataSource allowed = factory.getDataSource("dataSource.taxonomy",
                params("allowedTaxonomies", Arrays.asList("uddi:g", "uddi:unknown", "uddi:colors")));
        assertEquals(Arrays.asList("Alpha", "Gamma"), names(allowed.getResult(Paginator.ALL)));
    }

    @Test
    public void taxonomyFiltersNarrow() {
        DataSource byName = factory.getDataSource("dataSource.taxonomy", params());
        // Lower-case "g%" still matches "Gamma", so the LIKE is expected to ignore case.
        like(byName, "name", "g%");
        assertEquals(Arrays.asList("Gamma"), names(byName.getResult(Paginator.ALL)));

        DataSource byDescription = factory.getDataSource("dataSource.taxonomy", params());
        like(byDescription, "description", "%a"); // Alpha's name ends with a, its description does not
        assertEquals(Arrays.asList("Beta", "Gamma"), names(byDescription.getResult(Paginator.ALL)));
    }

    @Test
    public void taxonomyOrders() {
        // Delta has neither a description nor a hierarchical flag.
        artifact("taxonomyArtifact", "Delta", "modelKey", "uddi:d"); // neither description nor hierarchical set
        DataSource ds = factory.getDataSource("dataSource.taxonomy", params());
        ds.setOrder(new Order("description", Order.Direction.ASC));
        // Delta's missing description sorts before "alpha" in ascending order and after "zeta" in
        // descending order.
        assertEquals(Arrays.asList("Delta", "Gamma", "Alpha", "Beta"), names(ds.getResult(Paginator.ALL)));
        ds.setOrder(new Order("description", Order.Direction.DESC));
        assertEquals(Arrays.asList("Beta", "Alpha", "Gamma", "Delta"), names(ds.getResult(Paginator.ALL)));
        ds.setOrder(new Order("name", Order.Direction.DESC));
        assertEquals(Arrays.asList("Gamma", "Delta", "Beta", "Alpha"), names(ds.getResult(Paginator.ALL)));
    }

    @Test
    public void categoriesBrowseDownAndUp() {
        CategoryDataSource ds = categories("uddi:geo");
        ResultSet roots = ds.getResult(Paginator.ALL);
        // Only top-level categories appear, sorted by name; the categoryVal column holds each
        // category's key.
        assertEquals(Arrays.asList("Africa", "Asia", "Europe"), names(roots));
        assertEquals(Arrays.asList("af", "as", "eu"), column(roots, "categoryVal"));

        // Index 2 of the sorted roots is Europe, so its children Austria and Germany come next.
        ds.goDown((CategoryRow) column(roots, "category").get(2));
        ResultSet countries = ds.getResult(Paginator.ALL);
        assertEquals(Arrays.asList("Austria", "Germany"), names(countries));

        // Index 1 of the sorted countries is Germany, whose children are Bavaria and Saxony.
        ds.goDown((CategoryRow) column(countries, "category").get(1));
        assertEquals(Arrays.asList("Bavaria", "Saxony"), names(ds.getResult(Paginator.ALL)));
        ds.goUp();
        assertEquals(Arrays.asList("Austria", "Germany"), names(ds.getResult(Paginator.ALL)));
        ds.goUp();
        assertEquals(Arrays.asList("Africa", "Asia", "Europe"), names(ds.getResult(Paginator.ALL)));
        // goUp at the root level, and goDown with null, both leave the listing at the roots.
        ds.goUp();
        assertEquals(Arrays.asList("Africa", "Asia", "Europe"), names(ds.getResult(Paginator.ALL)));
        ds.goDown(null);
        assertEquals(Arrays.asList("Africa", "Asia", "Europe"), names(ds.getResult(Paginator.ALL)));
    }

    @Test
    public void categoryFilterAndDescendingOrder() {
        CategoryDataSource ds = categories("uddi:geo");
        // DESC on category reverses the name order; the "a%" filter added later keeps that order
        // and drops Europe.
        ds.setOrder(new Order("category", Order.Direction.DESC));
        assertEquals(Arrays.asList("Europe", "Asia", "Africa"), names(ds.getResult(Paginator.ALL)));
        like(ds, "category", "a%");
        assertEquals(Arrays.asList("Asia", "Africa"), names(ds.getResult(Paginator.ALL)));
    }

    @Test
    public void nonHierarchicalTaxonomyShowsAllCategoriesAsRoots() {
        ResultSet colors = categories("uddi:colors").getResult(Paginator.ALL);
        // In the flat taxonomy both categories are listed at the top, yet Dark red still reports
        // Red as its parent.
        assertEquals(Arrays.asList("Dark red", "Red"), names(colors));
        assertEquals("Red", ((CategoryRow) column(colors, "category").get(0)).getParent().getName());
    }

    private TaxonomyArtifact taxonomy(String name, String description, String modelKey, boolean hierarchical) {
        return (TaxonomyArtifact) artifact("taxonomyArtifact", name, "description", description,
                "modelKey", modelKey, "hierarchical", hierarchical);
    }

    /** The category data source over the TaxonomyRow the taxonomy data source gives for the model key. */
    private CategoryDataSource categories(String modelKey) {
        // The taxonomy data source is restricted to one key; the first row's name column holds its
        // TaxonomyRow, which becomes the category data source's taxonomy parameter. An unknown key
        // leaves no rows, and get(0) then throws.
        ResultSet taxonomy = factory.getDataSource("dataSource.taxonomy",
                params("allowedTaxonomies", Arrays.asList(modelKey))).getResult(Paginator.ALL);
        return (CategoryDataSource) factory.getDataSource("dataSource.category",
                params("taxonomy", (TaxonomyRow) column(taxonomy, "name").get(0)));
    }

    /** Names of the TaxonomyRow ("name") or CategoryRow ("category") of each row. */
    private static List<String> names(ResultSet result) {
        List<String> names = new ArrayList<String>();
        for (ResultRow row : result.getData()) {
            // Category rows are recognised by their "category" key; every other row is read from
            // "name" and cast to TaxonomyRow.
            Object value = row.containsKey("category") ? row.get("category") : row.get("name");
            names.add(value instanceof CategoryRow ? ((CategoryRow) value).getName() : ((TaxonomyRow) value).getName());
        }
        return names;
    }

    @SuppressWarnings("unchecked")
    private static void like(DataSource ds, String property, String pattern) {
        // Adds a single LIKE condition on the given property, in the same way for taxonomy and
        // category data sources.
        PropertyFilterDescriptor descriptor = (PropertyFilterDescriptor) ds.createFilterDescriptor("property");
        descriptor.setName(property);
        Filter<String> filter = ds.createFilter(descriptor);
        ValueCondition<String> condition = filter.getValues().newValue();
        condition.setOperator(StringOperator.LIKE);
        condition.setValue(pattern);
        filter.getValues().add(condition);
        ds.addFilter(filter);
    }
}
