/*
 * Runs the list bean data source end to end against a Spring context: a factory from the context
 * builds the source over an in-line list, then columns, a LIKE filter and a price order are set
 * before one page of rows is read and printed. Filters are built in a fixed order: descriptor,
 * then filter, then a condition from the filter's values, which must be added back to those values
 * before the filter is added to the source.
 */
package com.hp.systinet.sc.datasource.example;

import com.hp.systinet.sc.datasource.Column;
import com.hp.systinet.sc.datasource.DataSource;
import com.hp.systinet.sc.datasource.DataSourceFactory;
import com.hp.systinet.sc.datasource.Filter;
import com.hp.systinet.sc.datasource.Fruit;
import com.hp.systinet.sc.datasource.Order;
import com.hp.systinet.sc.datasource.Paginator;
import com.hp.systinet.sc.datasource.ResultRow;
import com.hp.systinet.sc.datasource.filter.PropertyFilterDescriptor;
import com.hp.systinet.sc.datasource.filter.StringOperator;
import com.hp.systinet.sc.datasource.filter.ValueCondition;
import com.hp.systinet.sc.datasource.impl.bean.SimpleListBeanDataSource;
import org.springframework.context.support.ClassPathXmlApplicationContext;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * Loads the library's and the host's Spring contexts, gets dataSource.listBean over four beans,
 * sets columns, a string filter and an order, and prints the rows. The beans are the tests' {@link Fruit}s.
 */
public class ListBeanExample {

    @SuppressWarnings("unchecked")
    public static void main(String[] args) {
        ClassPathXmlApplicationContext context =
                new ClassPathXmlApplicationContext("sc-core-datasource.xml", "sc-core-stubs.xml");
        DataSourceFactory factory = context.getBean(DataSourceFactory.class);

        Map<String, Object> params = new HashMap<String, Object>();
        params.put(SimpleListBeanDataSource.PARAM_LIST, Arrays.asList(new Fruit("1", "apple", 1.2, "2020-01-10", true),
                new Fruit("2", "grape", 3.5, "2021-05-01", false), new Fruit("3", "pear", 0.8, "2022-03-03", true),
                new Fruit("4", "papaya", 2.1, "2023-07-07", false)));
        DataSource ds = factory.getDataSource(SimpleListBeanDataSource.BEAN_NAME, params);
        ds.setColumns(new Column[] { new Column("name", "Name"), new Column("price", "Price") });

        PropertyFilterDescriptor descriptor = (PropertyFilterDescriptor) ds.createFilterDescriptor("property");
        descriptor.setName("name");
        Filter<String> filter = ds.createFilter(descriptor);
        ValueCondition<String> condition = filter.getValues().newValue();
        condition.setOperator(StringOperator.LIKE);
        condition.setValue("%ap%");
        filter.getValues().add(condition);
        ds.addFilter(filter);
        ds.setOrder(new Order("price", Order.Direction.DESC));

        // Paginator(0, 10) starts at the first matching row and asks for up to ten; %ap% keeps
        // apple, grape and papaya, and the descending price order prints 2: grape 3.5, then 4:
        // papaya 2.1, then 1: apple 1.2.
        for (ResultRow row : ds.getResult(new Paginator(0, 10)).getData()) {
            System.out.println(row.get("id") + ": " + row.get("name") + " " + row.get("price"));
        }
        // Closing the context releases its beans; the data source is not used after this.
        context.close();
    }
}
