package com.hp.systinet.sc.datasource.impl.bean.filter;

import com.hp.systinet.annotation.Nullable;
import com.hp.systinet.sc.datasource.DataSourceException;
import com.hp.systinet.sc.datasource.filter.FilterDescriptor;
import com.hp.systinet.sc.datasource.filter.FilterValues;
import com.hp.systinet.sc.datasource.filter.PropertyFilterDescriptor;
import com.hp.systinet.sc.datasource.impl.bean.BeanFilter;
import com.hp.systinet.sc.datasource.impl.filter.SdmPropertyFilterImpl;

import org.apache.commons.beanutils.PropertyUtils;

/**
 * A class which checks whether a bean matches a filter property path.
 *
 */
public abstract class BeanPropertyFilter<T> extends SdmPropertyFilterImpl<T> implements BeanFilter<T> {

    /**
     * Creates a new BeanFilter for a PropertyFilterDescriptor instance.
     *
     * @param id filter descriptor for whom this filter is used
     *           @see com.hp.systinet.sc.datasource.filter.PropertiesFilterDescriptor
     *           @see com.hp.systinet.sc.datasource.filter.SimplePropertyFilterDescriptor
     */
    public BeanPropertyFilter(FilterDescriptor id) {
        super(id);
    }

    /**
     * Creates a new BeanFilter for a PropertyFilterDescriptor instance with a given value condition
     *
     *
     * @param id     filter descriptor for whom this filter is used
     * @param values FilterValues instance assigned with this filter
     */
    public BeanPropertyFilter(FilterDescriptor id, FilterValues<T> values) {
        super(id, values);
    }

    /**
     * Gets the full property name. Based on the values of the filter descriptor the property name is constructed.
     *
     * @return property name as a path (Person.Name)
     */
    private String getName() {
            // The filter descriptor must be a PropertyFilterDescriptor, otherwise this cast fails.
            PropertyFilterDescriptor descriptor = (PropertyFilterDescriptor) getFilterDescriptor();
            // With an owner the path becomes owner.name; owner Person and name Name give
            // Person.Name, which PropertyUtils resolves as nested getters.
            if (descriptor.getOwner() != null) {
                return descriptor.getOwner() + "." + descriptor.getName();
            }
            return descriptor.getName();
     }

    /**
     * Checks wthether a given bean matches this filter instance.
     *
     * @param bean bean which will be used to select a value and check this value
     * @return true if the bean matches, false if the bean does not match
     */
    public abstract boolean accept(Object bean);

    /**
     * Fetches the property value from a given bean. The property path of the Filter is used to fetch the value from the
     * supplied bean.
     *
     * @param bean root object
     * @return value contained in the Filter path or <code>null</code> if it doesn't exist (applies to optional SDM properties)
     */
    @Nullable
    protected T getPropertyValue(Object bean) throws DataSourceException {
        return getPropertyValue(bean, getName());
    }

    /**
     * Fetches the property value from a given bean. The given property path is used to fetch the value from the
     * supplied bean.
     *
     * @param bean root object
     * @param name property path
     * @return value contained in the Filter path or <code>null</code> if it doesn't exist (applies to optional SDM properties)
     */
    @Nullable
    protected T getPropertyValue(Object bean, String name) throws DataSourceException {
        try {
            // This is an unchecked cast, so a value of another type only fails where it is later
            // used as T.
            return (T) PropertyUtils.getNestedProperty(bean, name);
        } catch (IllegalArgumentException e) {
            // A null bean, or a null link along the path (beanutils reports these as
            // IllegalArgumentException), gives null, the same as an unset optional property.
            return null;
        } catch (Exception e) {
            // Every other failure, such as an unknown property or a getter that throws, is wrapped
            // in a DataSourceException.
            throw new DataSourceException("bean.getNestedPropertyError", e);
        }
    }
}
