package com.hp.systinet.sc.datasource;

import com.hp.systinet.sc.datasource.filter.PropertyFilterDescriptor;
import com.hp.systinet.sc.datasource.filter.ValueCondition;
import com.hp.systinet.sc.datasource.filter.ValueOperator;
import com.hp.systinet.sc.datasource.impl.bean.SimpleListBeanDataSource;
import com.hp.systinet.sc.datasource.impl.bean.filter.BeanFilterValuesFactory;
import com.hp.systinet.sc.datasource.impl.bean.filter.SimplePropertyBeanFilter;

import java.util.List;

/** What the bean data-source tests share: a list data source over fruits, one-condition filters, the names shown. */
public abstract class BeanTestSupport extends ContextTestSupport {

    protected DataSource listOf(List<Fruit> fruits) {
        DataSource ds = factory.getDataSource(SimpleListBeanDataSource.BEAN_NAME,
                params(SimpleListBeanDataSource.PARAM_LIST, fruits));
        // Each alias equals its property name, so rows are read by "name" and "price".
        ds.setColumns(new Column[] { new Column("name", "name"), new Column("price", "price") });
        return ds;
    }

    protected static PropertyFilterDescriptor property(DataSource ds, String name) {
        PropertyFilterDescriptor descriptor = (PropertyFilterDescriptor) ds.createFilterDescriptor("property");
        descriptor.setName(name);
        return descriptor;
    }

    /**
     * Adds a filter of one condition on the property. A String value goes through ds.createFilter (which always
     * gives String values); another value type gets the bean filter values of its class, as a caller builds them.
     */
    @SuppressWarnings("unchecked")
    protected static Filter<Object> where(DataSource ds, String name, ValueOperator operator, Object value) {
        PropertyFilterDescriptor descriptor = property(ds, name);
        Filter<Object> filter = value instanceof String ? ds.createFilter(descriptor)
                : new SimplePropertyBeanFilter<Object>(descriptor,
                        CONTEXT.getBean(BeanFilterValuesFactory.class).createForClass(value.getClass()));
        // The condition counts only once it is added to the values, and the filter acts only once
        // it is added to the data source.
        ValueCondition<Object> condition = filter.getValues().newValue();
        condition.setOperator(operator);
        condition.setValue(value);
        filter.getValues().add(condition);
        ds.addFilter(filter);
        return filter;
    }

    protected static List<Object> names(DataSource ds) {
        // Paginator.ALL returns every row, so the names cover the whole filtered list.
        return column(ds.getResult(Paginator.ALL), "name");
    }
}
