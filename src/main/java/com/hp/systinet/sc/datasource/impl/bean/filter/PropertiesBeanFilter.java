package com.hp.systinet.sc.datasource.impl.bean.filter;

import com.hp.systinet.sc.datasource.filter.FilterDescriptor;
import com.hp.systinet.sc.datasource.filter.FilterValues;
import com.hp.systinet.sc.datasource.filter.PropertiesFilterDescriptor;
import com.hp.systinet.sc.datasource.impl.bean.BeanFilter;

/**
 * Matches when any of the descriptor's named properties passes the filter values.
 */
public class PropertiesBeanFilter<T> extends BeanPropertyFilter<T> implements BeanFilter<T> {


    public PropertiesBeanFilter(FilterDescriptor id, FilterValues<T> values) {
        super(id, values);
    }

    /**
     * Checks each property name of the configured <code>PropertiesFilterDescriptor</code>. The value of every
     * named property is retrieved from the given bean and checked against the filter values.
     *
     * @param bean object to retrieve properties from and check against the configured filter values.
     * @return true if the value of at least one of the properties matches
     */
    @Override
    public boolean accept(Object bean) {
        PropertiesFilterDescriptor fd =  (PropertiesFilterDescriptor) getFilterDescriptor();
        boolean retAccept = false;

        for(String nextName: fd.getNames()) {

            T propertyValue = getPropertyValue(bean, nextName);
            // Each property is read even after a match, so a failing read throws anyway. The
            // values must be an AbstractBeanFilterValue.
            retAccept = retAccept || ((AbstractBeanFilterValue)values).accept(propertyValue);
        }
        // With no names configured, nothing matches.
        return retAccept;
    }
}
