/*
 * Tests the bean data sources built by the shared factory, mostly list sources over
 * Fruit.basket(), whose unordered rows keep the order apple, grape, pear, papaya, banana. It
 * checks value type filters, that separate filters must all pass while conditions of one filter
 * are alternatives, paging, clones and bad beans, then editable list moves, in-memory ids and a
 * composite that hands its filters to its members.
 */
package com.hp.systinet.sc.datasource.impl.bean;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.hp.systinet.sc.datasource.BeanTestSupport;
import com.hp.systinet.sc.datasource.Column;
import com.hp.systinet.sc.datasource.CompositeDataSource;
import com.hp.systinet.sc.datasource.DataSource;
import com.hp.systinet.sc.datasource.DataSourceException;
import com.hp.systinet.sc.datasource.Filter;
import com.hp.systinet.sc.datasource.Fruit;
import com.hp.systinet.sc.datasource.Order;
import com.hp.systinet.sc.datasource.Paginator;
import com.hp.systinet.sc.datasource.ResultRow;
import com.hp.systinet.sc.datasource.ResultSet;
import com.hp.systinet.sc.datasource.filter.BooleanOperator;
import com.hp.systinet.sc.datasource.filter.DateOperator;
import com.hp.systinet.sc.datasource.filter.NumberOperator;
import com.hp.systinet.sc.datasource.filter.StringOperator;
import com.hp.systinet.sc.datasource.filter.ValueCondition;
import com.hp.systinet.sc.datasource.filter.ValueOperator;
import com.hp.systinet.sc.datasource.impl.bean.inmemory.InMemoryDataSource;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.Test;

/** List, editable list, in-memory and composite bean data sources. */
public class BeanDataSourcesTest extends BeanTestSupport {

    @Test
    public void filtersOfEachValueTypeNarrowTheList() {
        assertEquals(asList("apple", "grape", "papaya"), names(filtered("name", StringOperator.LIKE, "%ap%")));
        assertEquals(asList("grape", "papaya", "banana"), names(filtered("price", NumberOperator.MORE, 2.0)));
        assertEquals(asList("pear", "papaya"), names(filtered("created", DateOperator.MORE, Fruit.date("2021-12-31"))));
        assertEquals(asList("grape", "papaya"), names(filtered("active", BooleanOperator.EQUALS, false)));

        List<Fruit> fruits = Fruit.basket();
        // This kiwi's getter returns null, so the constructor's date is never seen; the filter
        // skips the null date and the expected names stay the same.
        fruits.add(new Fruit("6", "kiwi", 1.0, "2024-01-01", true) {
            @Override
            public Date getCreated() {
                return null;
            }
        });
        DataSource ds = listOf(fruits);
        where(ds, "created", DateOperator.MORE, Fruit.date("2021-12-31"));
        assertEquals(asList("pear", "papaya"), names(ds));
    }

    @Test
    public void filtersAllMustAcceptWhileConditionsOfOneFilterAreAlternatives() {
        DataSource ds = filtered("name", StringOperator.LIKE, "%ap%");
        where(ds, "price", NumberOperator.MORE, 2.0);
        // Both filters must pass: %ap% keeps apple, grape and papaya, and price above 2.0 then
        // drops apple at 1.2.
        assertEquals(asList("grape", "papaya"), names(ds));

        Filter<Object> name = where(ds, "name", StringOperator.EQUALS, "PEAR");
        ValueCondition<Object> banana = name.getValues().newValue();
        banana.setValue("banana");
        name.getValues().add(banana);
        // Banana has no ap, so the earlier name filter no longer applies once this one is set;
        // pear fails price above 2.0 whatever the case of PEAR, which leaves banana.
        assertEquals(asList("banana"), names(ds));
    }

    @Test
    public void orderAndPagesCountEveryMatchingRow() {
        DataSource ds = filtered("price", NumberOperator.MORE, 1.0);
        ds.setOrder(new Order("price", Order.Direction.ASC));
        // Price above 1.0 drops pear at 0.8; ascending order then ranks apple 1.2, papaya 2.1,
        // grape 3.5, banana.
        assertEquals(asList("apple", "papaya", "grape", "banana"), names(ds));

        ds.setOrder(new Order("price", Order.Direction.DESC));
        // Paginator(1, 2) skips the first row of banana, grape, papaya, apple and takes two, while
        // the total still counts all four matches.
        ResultSet page = ds.getResult(new Paginator(1, 2));
        assertEquals(asList("grape", "papaya"), column(page, "name"));
        assertEquals(4, page.getPagingMetadata().getTotalCount());
        ResultRow grape = page.getData().get(0);
        assertEquals("2", grape.get("id"));
        assertEquals(3.5, grape.get("price"));

        // Starting at 6, past the last of four rows, gives an empty page, not an error, with the
        // same total.
        ResultSet beyond = ds.getResult(new Paginator(6, 2));
        assertTrue(beyond.getData().isEmpty());
        assertEquals(4, beyond.getPagingMetadata().getTotalCount());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void cloneKeepsItsOwnFilters() throws Exception {
        DataSource ds = filtered("name", StringOperator.LIKE, "%ap%");
        DataSource copy = (DataSource) ds.clone();
        ((ValueCondition<Object>) copy.findFilter(property(copy, "name")).getValues().get(0)).setValue("%an%");
        // The copy's condition now asks for %an%, which only banana holds, while the original
        // keeps %ap%: the clone does not share conditions with its source.
        assertEquals(asList("banana"), names(copy));
        assertEquals(asList("apple", "grape", "papaya"), names(ds));
    }

    @Test
    public void beanWithoutIdOrFailingGetterGivesDataSourceMessage() {
        List<Fruit> fruits = asList(new Fruit(null, "kiwi", 1.0, "2020-01-01", true));
        try {
            listOf(fruits).getResult(Paginator.ALL);
            fail();
        } catch (DataSourceException e) {
            assertEquals("The bean has no id: its id property is not set.", e.getMessage());
        }
        DataSource ds = listOf(asList(new Fruit("1", "kiwi", 1.0, "2020-01-01", true) {
            @Override
            public Date getCreated() {
                throw new IllegalStateException("not known");
            }
        }));
        // With created as a column the failing getter is read, and its exception comes back
        // wrapped in a DataSourceException.
        ds.setColumns(new Column[] { new Column("created", "created") });
        try {
            ds.getResult(Paginator.ALL);
            fail();
        } catch (DataSourceException e) {
            assertEquals("Cannot read the property created of the bean.", e.getMessage());
        }
    }

    @Test
    @SuppressWarnings("unchecked")
    public void editableListAddsMovesByRowIdAndRemoves() throws Exception {
        List<Fruit> basket = Fruit.basket();
        // PARAM_ROWID names the property whose value is the row id that move takes.
        EditableListBeanDataSource<Fruit> ds = (EditableListBeanDataSource<Fruit>) factory.getDataSource(
                EditableListBeanDataSource.BEAN_NAME, params(EditableListBeanDataSource.PARAM_LIST, basket,
                        EditableListBeanDataSource.PARAM_ROWID, "id"));
        ds.setColumns(new Column[] { new Column("name", "name") });
        // Moving the row of id 3, pear, to index 0 pushes the others down one.
        ds.move("3", 0);
        assertEquals(asList("pear", "apple", "grape", "papaya", "banana"), names(ds));
        // basket.get(1) is read after the move and the expected list loses apple, not grape: the
        // move reordered the caller's basket, which the data source uses as its list.
        ds.remove(basket.get(1));
        ds.add(new Fruit("6", "kiwi", 1.0, "2020-01-01", true));
        // The kiwi is added at the end, then moved to index 1, after pear.
        ds.move("6", 1);
        assertEquals(asList("pear", "kiwi", "grape", "papaya", "banana"), names(ds));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void inMemoryGivesIdsOfBeansPassingItsFilters() {
        InMemoryDataSource<Fruit> ds = (InMemoryDataSource<Fruit>) factory.getDataSource(InMemoryDataSource.BEAN_NAME);
        List<Fruit> basket = Fruit.basket();
        for (Fruit fruit : basket) {
            ds.add(fruit);
        }
        // No move here, so basket.get(1) is grape; %ap% then keeps apple and papaya, whose ids are
        // 1 and 4.
        ds.remove(basket.get(1));
        where(ds, "name", StringOperator.LIKE, "%ap%");
        assertEquals(asList("1", "4"), new ArrayList<Object>(ds.getAllIds()));
    }

    @Test
    public void compositeMergesMembersAndPropagatesItsFilters() {
        List<Fruit> basket = Fruit.basket();
        DataSource first = listOf(basket.subList(0, 3));
        DataSource second = listOf(basket.subList(3, 5));
        DataSource composite = factory.getDataSource("dataSource.composite",
                params(CompositeDataSource.PARAM_DATASOURCES, asList(first, second)));
        composite.setColumns(new Column[] { new Column("name", "name") });
        // With no order the composite lists the first member's rows, then the second's.
        assertEquals(asList("apple", "grape", "pear", "papaya", "banana"), names(composite));
        ResultSet page = composite.getResult(new Paginator(2, 2));
        // Paginator(2, 2) spans both members, pear from the first and papaya from the second, and
        // the total counts all five.
        assertEquals(asList("pear", "papaya"), column(page, "name"));
        assertEquals(5, page.getPagingMetadata().getTotalCount());

        where(composite, "name", StringOperator.LIKE, "%ap%");
        assertEquals(asList("apple", "grape", "papaya"), names(composite));
        // The composite's filter was passed on to its members, which now filter by themselves.
        assertEquals(asList("apple", "grape"), names(first));
        assertEquals(asList("papaya"), names(second));
    }

    private DataSource filtered(String property, ValueOperator operator, Object value) {
        DataSource ds = listOf(Fruit.basket());
        where(ds, property, operator, value);
        return ds;
    }
}
