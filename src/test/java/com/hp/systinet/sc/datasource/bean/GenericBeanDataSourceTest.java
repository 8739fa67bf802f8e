/*
 * Declares GenericBeanDataSource as a prototype bean in the shared test context, once per class,
 * with FruitProvider and ActiveValues as its properties. fruits() gets a new instance, passing the
 * basket as the "fruits" parameter, and shows only the name column. The tests then check column
 * metadata derived from Fruit's getters, a filter typed by a property's class, and possible column
 * values that come from the provider.
 */
package com.hp.systinet.sc.datasource.bean;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.hp.systinet.sc.datasource.BeanTestSupport;
import com.hp.systinet.sc.datasource.Column;
import com.hp.systinet.sc.datasource.ColumnMetadata;
import com.hp.systinet.sc.datasource.ColumnValue;
import com.hp.systinet.sc.datasource.DataSource;
import com.hp.systinet.sc.datasource.Filter;
import com.hp.systinet.sc.datasource.Fruit;
import com.hp.systinet.sc.datasource.Paginator;
import com.hp.systinet.sc.datasource.PropertyKind;
import com.hp.systinet.sc.datasource.ResultSet;
import com.hp.systinet.sc.datasource.filter.NumberOperator;
import com.hp.systinet.sc.datasource.filter.ValueCondition;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.beans.factory.support.DefaultListableBeanFactory;
import org.springframework.beans.factory.support.GenericBeanDefinition;

/**
 * The library does not declare GenericBeanDataSource: a host declares it as a prototype bean of its own
 * Spring context with its ResultBeansProvider (and PossibleColumnValuesProvider) as properties, and gets it by that
 * name with the params its Map constructor hands to the provider. The test declares it so in the context.
 */
public class GenericBeanDataSourceTest extends BeanTestSupport {

    private static final String NAME = "caller.fruitDataSource";

    /** The caller's provider: the beans are the "fruits" parameter, their id is their name. */
    public static class FruitProvider implements ResultBeansProvider<Fruit> {
        @SuppressWarnings("unchecked")
        public List<Fruit> getResultBeans(Map<String, Object> parameters) {
            // Returns the list passed as the "fruits" parameter; the result is null when that
            // parameter is missing.
            return (List<Fruit>) parameters.get("fruits");
        }

        public Class<Fruit> getBeanClass() {
            return Fruit.class;
        }

        public String getBeanIdName() {
            // The bean id is the name property, so the id column holds fruit names such as
            // "grape".
            return "name";
        }
    }

    /** The caller's values of the "active" column. */
    public static class ActiveValues implements PossibleColumnValuesProvider {
        public List<ColumnValue> getPossibleColumnValues(Column column) {
            // A fixed list, returned in this order, that labels true as ripe and false as green.
            return asList(new ColumnValue(true, "ripe"), new ColumnValue(false, "green"));
        }

        public boolean supportsColumn(Column column) {
            return "active".equals(column.getName());
        }
    }

    @BeforeClass
    public static void declareDataSource() {
        DefaultListableBeanFactory registry = (DefaultListableBeanFactory) CONTEXT.getBeanFactory();
        // CONTEXT is shared, so the definition is registered only if it does not already exist.
        if (!registry.containsBeanDefinition(NAME)) {
            GenericBeanDefinition definition = new GenericBeanDefinition();
            definition.setBeanClass(GenericBeanDataSource.class);
            // Prototype scope gives every getDataSource call its own instance, so filters never
            // carry over between tests.
            definition.setScope(BeanDefinition.SCOPE_PROTOTYPE);
            // The property names must match the data source's setters for the two providers.
            definition.getPropertyValues().add("resultBeansProvider", new FruitProvider())
                    .add("possibleColumnValuesProvider", new ActiveValues());
            registry.registerBeanDefinition(NAME, definition);
        }
    }

    private DataSource fruits() {
        DataSource ds = factory.getDataSource(NAME, params("fruits", Fruit.basket()));
        ds.setColumns(new Column[] { new Column("name", "name") });
        return ds;
    }

    @Test
    public void columnMetadataComesFromTheBeansGetters() {
        DataSource ds = fruits();
        ResultSet result = ds.getResult(Paginator.ALL);
        // The columns are exactly the five Fruit getters; getClass from Object is not one of them,
        // so "class" has no metadata.
        assertEquals(new HashSet<String>(asList("active", "created", "id", "name", "price")),
                result.getNamedMetadata().keySet());
        ColumnMetadata price = ds.getColumnMetadata("price");
        assertEquals("Fruit", price.getArtifact());
        assertEquals(PropertyKind.BeanProperty, price.getPropertyKind());
        assertNull(ds.getColumnMetadata("class"));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void filterIsTypedByThePropertysClass() {
        DataSource ds = fruits();
        Filter<Object> filter = ds.createFilter(property(ds, "price"));
        // The price getter returns a primitive double, yet the filter's value type is Double.
        assertEquals(Double.class, filter.getValues().getValueType());
        ValueCondition<Object> condition = filter.getValues().newValue();
        // Prices above 2.0 are grape 3.5, papaya 2.1 and banana 5.0, listed in basket order; apple
        // 1.2 and pear 0.8 drop out.
        condition.setOperator(NumberOperator.MORE);
        condition.setValue(2.0);
        filter.getValues().add(condition);
        ds.addFilter(filter);

        ResultSet result = ds.getResult(Paginator.ALL);
        assertEquals(asList("grape", "papaya", "banana"), column(result, "id"));
        // A property with no getter yields no filter; the return value is null.
        assertNull(ds.createFilter(property(ds, "colour")));
    }

    @Test
    public void possibleColumnValuesComeFromTheCallersProvider() {
        DataSource ds = fruits();
        List<String> labels = new ArrayList<String>();
        for (ColumnValue value : ds.getPossibleColumnValues(new Column("active", "active"))) {
            labels.add(value.getLabel());
        }
        assertEquals(asList("ripe", "green"), labels);
        // ActiveValues supports only "active", so the name column gets an empty list rather than
        // null.
        assertTrue(ds.getPossibleColumnValues(new Column("name", "name")).isEmpty());
    }
}
