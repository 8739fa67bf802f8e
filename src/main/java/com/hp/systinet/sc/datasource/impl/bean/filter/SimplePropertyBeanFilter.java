package com.hp.systinet.sc.datasource.impl.bean.filter;

import com.hp.systinet.repository.sdm.desc.PropertyDescriptor;
import com.hp.systinet.sc.datasource.filter.FilterDescriptor;
import com.hp.systinet.sc.datasource.filter.FilterValues;
import com.hp.systinet.sc.datasource.filter.SdmPropertyFilter;
import com.hp.systinet.sc.datasource.impl.bean.BeanFilter;

/**
 * Checks a single property, addressed by the descriptor's owner and name, against the filter
 * values.
 */
public class SimplePropertyBeanFilter<T> extends BeanPropertyFilter<T> implements BeanFilter<T> {


    public SimplePropertyBeanFilter(FilterDescriptor id, FilterValues<T> values) {
        super(id, values);
    }


    /**
     * Implements a simple property bean filter. Based on the configured descriptor the filter will retrieve
     * a property value from a given bean.
     *
     * The property retrieval is based on the descriptor name and owner. This will construct a path which
     * matches a certain bean attribute. The retrieved value is then checked against the filter values.
     *
     * @param bean object to retrieve property and check against a configured property <code>BeanValueCondition</code> instance.
     * @return true if there are no filter values or the property value matches them
     */
    @Override
    public boolean accept(Object bean) {

        // This check comes before the property is read, so with no filter values the bean is never
        // touched and read errors cannot occur.
        if (values.isFilterValuesEmpty()) return true;

        Object propertyValue = getPropertyValue(bean);
        // The values must be an AbstractBeanFilterValue, otherwise this cast fails.
        return ((AbstractBeanFilterValue) values).accept(propertyValue);

    }


    /**
     * Variant that also carries the SDM property descriptor this filter applies to.
     */
    public static class SdmProperty<T> extends SimplePropertyBeanFilter<T> implements SdmPropertyFilter {


        public SdmProperty(FilterDescriptor id, FilterValues<T> tFilterValues, PropertyDescriptor pd) {
            super(id, tFilterValues);
            setPropertyDescriptor(pd);
        }
    }
}
