/*
 * Checks that the bean names in sc-core-datasource.xml whose class is a DataSource are exactly the
 * names this test expects. It also checks that the factory gives each name an object of exactly
 * the expected class, and a new one on each call. Stored artifacts (a service, an SLO and a
 * taxonomy with one category) supply the parameters some data sources need. registeredDataSources
 * reads the bean definitions into a separate bean factory without creating any bean.
 */
package com.hp.systinet.sc.datasource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

import com.hp.systinet.repository.TaxonomyService;
import com.hp.systinet.repository.sdm.generated.artifacts.sys.TaxonomyArtifact;
import com.hp.systinet.sc.datasource.impl.bean.EditableListBeanDataSource;
import com.hp.systinet.sc.datasource.impl.bean.SimpleListBeanDataSource;
import com.hp.systinet.sc.datasource.impl.bean.inmemory.InMemoryDataSource;
import com.hp.systinet.sc.datasource.impl.bean.tree.impl.DependencyTreeDataSource;
import com.hp.systinet.sc.datasource.impl.bean.tree.impl.SampleTreeDataSource;
import com.hp.systinet.sc.datasource.impl.dql.DqlDataSource;
import com.hp.systinet.sc.datasource.impl.relation.DependencySLODataSource;
import com.hp.systinet.sc.datasource.impl.relation.InMemoryRelationDataSource;
import com.hp.systinet.sc.datasource.impl.relation.RelationDataSource;
import com.hp.systinet.sc.datasource.impl.taxonomy.CategoryDataSource;
import com.hp.systinet.sc.datasource.impl.taxonomy.TaxonomyDataSource;
import com.hp.systinet.sc.datasource.impl.taxonomy.TaxonomyRow;
import com.hp.systinet.sc.datasource.traversal.CompositeTreeDataSource;

import java.util.Collections;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;

import org.junit.Test;
import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.beans.factory.support.DefaultListableBeanFactory;
import org.springframework.beans.factory.xml.XmlBeanDefinitionReader;

/** The factory gives every data source the library's context registers, a new one each time. */
public class DataSourceFactoryTest extends ContextTestSupport {

    @Test
    public void givesEachRegisteredDataSourceWithTheParamsItNeeds() throws Exception {
        // The base class empties the store before each test, so these are the only stored
        // artifacts.
        String service = artifact("businessServiceArtifact", "billing").get_uuid().toString();
        String slo = artifact("sloArtifact", "uptime").get_uuid().toString();
        TaxonomyArtifact colours = (TaxonomyArtifact) artifact("taxonomyArtifact", "Colours", "modelKey", "uddi:colours");
        colours.addCategory("red", "Red", null);
        // The category data source takes its taxonomy as a TaxonomyRow built over the stored
        // artifact.
        TaxonomyRow taxonomy = new TaxonomyRow(colours, "uddi:colours", CONTEXT.getBean(TaxonomyService.class));

        // A TreeMap keeps the names sorted, so the loop below checks them in a fixed order.
        Map<String, Object[]> expected = new TreeMap<String, Object[]>();
        expected.put("dataSource.listBean", new Object[] { SimpleListBeanDataSource.class,
                params("list", Fruit.basket()) });
        expected.put("dataSource.editableListBean", new Object[] { EditableListBeanDataSource.class,
                params("list", Fruit.basket(), "rowId", "id") });
        // A null parameter map is passed for the data sources that need none; the test expects the
        // factory to accept it.
        expected.put("dataSource.inmemory", new Object[] { InMemoryDataSource.class, null });
        expected.put("dataSource.composite", new Object[] { CompositeDataSource.class,
                params("dataSources", Collections.emptyList()) });
        expected.put("dataSource.sampleTree", new Object[] { SampleTreeDataSource.class, params() });
        expected.put("dataSource.inmemoryrelation", new Object[] { InMemoryRelationDataSource.class, null });
        expected.put("dataSource.dql", new Object[] { DqlDataSource.class,
                params("query", "select name from businessServiceArtifact") });
        expected.put("dataSource.taxonomy", new Object[] { TaxonomyDataSource.class, params() });
        expected.put("dataSource.category", new Object[] { CategoryDataSource.class, params("taxonomy", taxonomy) });
        expected.put("dataSource.relation", new Object[] { RelationDataSource.class,
                params("artifact", store.get(service), "relation", "provides") });
        expected.put("dataSource.dependencytree", new Object[] { DependencyTreeDataSource.class,
                params("uuid", service, "reportType", DependencyTreeDataSource.DATASOURCE_CONSUMER) });
        expected.put("dataSource.dependencyslo", new Object[] { DependencySLODataSource.class,
                params("providerOwnerUuid", service, "providedByUuid", slo) });
        expected.put("dataSource.compositeTree", new Object[] { CompositeTreeDataSource.class,
                params("rootArtifactUuid", service, "traversalRuleSet", "dependencies", "initialExpansionDepth", 1) });

        // Set equality: a data source added to the XML without an entry here, or an entry left
        // over after one is removed, fails the test.
        assertEquals(registeredDataSources(), expected.keySet());
        for (Map.Entry<String, Object[]> entry : expected.entrySet()) {
            String name = entry.getKey();
            @SuppressWarnings("unchecked")
            Map<String, Object> params = (Map<String, Object>) entry.getValue()[1];
            DataSource dataSource = factory.getDataSource(name, params);
            // The exact class is compared, so a subclass fails; the bean name is the failure
            // message.
            assertEquals(name, entry.getValue()[0], dataSource.getClass());
            // A second call with the same parameters must give another instance, not a shared one.
            assertNotSame(name, dataSource, factory.getDataSource(name, params));
        }
    }

    /** The names of the data sources sc-core-datasource.xml declares. */
    private static TreeSet<String> registeredDataSources() throws ClassNotFoundException {
        DefaultListableBeanFactory definitions = new DefaultListableBeanFactory();
        // Only the definitions are read, so no bean is created and no parameters are needed.
        new XmlBeanDefinitionReader(definitions).loadBeanDefinitions("classpath:sc-core-datasource.xml");
        TreeSet<String> names = new TreeSet<String>();
        for (String name : definitions.getBeanDefinitionNames()) {
            BeanDefinition definition = definitions.getBeanDefinition(name);
            // Definitions without a class name are skipped; a declared class that can't be loaded
            // throws ClassNotFoundException and fails the test.
            if (definition.getBeanClassName() != null
                    && DataSource.class.isAssignableFrom(Class.forName(definition.getBeanClassName()))) {
                names.add(name);
            }
        }
        return names;
    }
}
