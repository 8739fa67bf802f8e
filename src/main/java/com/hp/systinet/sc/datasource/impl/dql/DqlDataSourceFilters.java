/*
 * Builds data source Filter objects from filter descriptors and picks the implementation by the
 * descriptor's type. For a property descriptor, sdmCoreHelper resolves a repository property
 * descriptor, and that property's type decides which filter values filterValuesFactory produces.
 * For a custom descriptor, the name is looked up in filterMapping and the filter is created
 * reflectively, with filterValuesMapping naming the class of its values. A relation descriptor
 * wraps a property filter that is built by recursion. Both maps start empty, so no custom filter
 * resolves until setFilterMapping has been called.
 */
package com.hp.systinet.sc.datasource.impl.dql;

import com.hp.systinet.platform.SdmCoreHelper;
import com.hp.systinet.repository.sdm.desc.PropertyDescriptor;
import com.hp.systinet.repository.sdm.desc.PropertyKind;
import com.hp.systinet.sc.datasource.DataSourceException;
import com.hp.systinet.sc.datasource.Filter;
import com.hp.systinet.sc.datasource.L10nDataSource;
import com.hp.systinet.sc.datasource.filter.CustomFilterDescriptor;
import com.hp.systinet.sc.datasource.filter.FilterDescriptor;
import com.hp.systinet.sc.datasource.filter.FilterValues;
import com.hp.systinet.sc.datasource.filter.PropertiesFilterDescriptor;
import com.hp.systinet.sc.datasource.filter.PropertyFilterDescriptor;
import com.hp.systinet.sc.datasource.filter.RelationFilterDescriptor;
import com.hp.systinet.sc.datasource.impl.dql.filter.DqlFilterValuesFactory;
import com.hp.systinet.sc.datasource.impl.dql.filter.DqlPropertyFilterImpl;
import com.hp.systinet.sc.datasource.impl.dql.filter.PropertiesDqlFilter;
import com.hp.systinet.sc.datasource.impl.dql.filter.PropertyFeatures;
import com.hp.systinet.sc.datasource.impl.dql.filter.RelationDqlFilter;
import com.hp.systinet.sc.datasource.impl.dql.filter.SimplePropertyDqlFilter;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

public class DqlDataSourceFilters {
    /**
     * Injected by Spring; supplies repository property descriptors by property name.
     */
    @Autowired
    private SdmCoreHelper sdmCoreHelper;
    /**
     * Injected by Spring; creates filter values for a given value class.
     */
    @Autowired
    private DqlFilterValuesFactory filterValuesFactory;

    /**
     * Maps a custom filter name, or a wildcard such as "prefix:*", to the fully qualified name of
     * a Filter class.
     */
    private Map<String, String> filterMapping = new HashMap<String, String>();
    /**
     * Maps a custom filter name to the class name of its filter values; a name missing here gets
     * String values.
     */
    private Map<String, String> filterValuesMapping = new HashMap<String, String>();


    /**
     * Returns the text before the first dot, so "owner.name" gives "owner"; a name with no dot, or
     * one that starts with a dot, is returned whole.
     */
    private String getPropertyName(String propertyComponentIndex) {
        int dot = propertyComponentIndex.indexOf('.');
        if (dot > 0) {
            return propertyComponentIndex.substring(0, dot);
        }
        return propertyComponentIndex;
    }

    private PropertyDescriptor getPropertyDescriptor(String propertyName) {
        return sdmCoreHelper.getPropertyDescriptor(propertyName);
    }

    /**
     * A dotted name (a sub-property) is filtered as a String; a primitive wrapper uses its simple
     * class, and any other property uses its declared type class.
     */
    private Class<?> getModelBasedClass(PropertyDescriptor propDesc, String filterName) {
        Class<?> clazz = null;
        if (filterName.contains(".")) {
            clazz =  String.class;
        } else {
            if (propDesc.getPropertyKind() == PropertyKind.PRIMITIVE_WRAPPER) {
                clazz = propDesc.getPropertyTypeDescriptor().getSimplePropertyClass();
            } else {
                clazz = propDesc.getPropertyTypeDescriptor().getPropertyTypeClass();
            }
        }
        return clazz;
    }

    /**
     * Returns null for an unknown property, for a custom name with no matching mapping, or for a
     * descriptor of none of the handled types.
     */
    public Filter<?> createFilter(FilterDescriptor id) {

        Filter<?> retval = null;

        if (id instanceof PropertyFilterDescriptor || id instanceof PropertiesFilterDescriptor) {
            PropertyFilterDescriptor pfd = (PropertyFilterDescriptor) id;
            String filterName = pfd.getName();
            // Only the part before the first dot is looked up, so "address.street" uses the
            // descriptor of the address property.
            PropertyDescriptor propDesc = getPropertyDescriptor(getPropertyName(filterName));

            if (propDesc == null) {
                return null;
            }

            Class<?> clazz = getModelBasedClass(propDesc, filterName);

            // filterValuesFactory creates filter values matching the property class.
            FilterValues<Object> filterVals = filterValuesFactory.createForClass(clazz);
            // A null cardinality is treated as single-valued.
            if (filterVals instanceof PropertyFeatures) {
                ((PropertyFeatures) filterVals).setIsMultiple(propDesc.getPropertyCardinality() != null ? propDesc.getPropertyCardinality().isMultiple() : false);
            }

            if (id instanceof PropertiesFilterDescriptor) {
                retval = new PropertiesDqlFilter(id, filterVals);
            } else {
                retval = new SimplePropertyDqlFilter(id, filterVals);
            }
            ((DqlPropertyFilterImpl) retval).setPropertyDescriptor(propDesc);
        } else
            if (id instanceof CustomFilterDescriptor) {
                CustomFilterDescriptor descriptor = (CustomFilterDescriptor) id;
                String descriptorName = descriptor.getName();

                //Remove prefix
                String unprefixedDescriptorName = (descriptorName.indexOf(".") >= 0 && descriptorName.indexOf(":") == -1) ? descriptorName.substring(descriptorName.indexOf(".") + 1) : descriptorName;

                // The prefix is stripped only from names with no colon: "ui.myFilter" becomes
                // "myFilter", while "ns:a.b" is kept whole.
                if (filterMapping.containsKey(unprefixedDescriptorName)) {
                    Class<?> valuesClass = getFilterValuesClass(unprefixedDescriptorName);
                    FilterValues<?> filterVals = filterValuesFactory.createForClass(valuesClass);
                    retval = createFilterInstance(unprefixedDescriptorName, id, filterVals);

                } else {
                    if (descriptorName.indexOf(":") > -1) {
                        // A name with a colon and no exact entry falls back to its wildcard, so
                        // "ns:foo" is looked up as "ns:*"; if that is missing too, the result
                        // stays null.
                        String wildcardName = descriptorName.substring(0, descriptorName.indexOf(":") + 1) + "*";
                        if (filterMapping.containsKey(wildcardName)) {   //Check for wildcards.

                            Class<?> valuesClass = getFilterValuesClass(wildcardName);
                            FilterValues<?> filterVals = filterValuesFactory.createForClass(valuesClass);
                            retval = createFilterInstance(wildcardName, id, filterVals);
                        }
                    }
                }
            }
            else if(id instanceof RelationFilterDescriptor) {
                RelationFilterDescriptor descriptor = (RelationFilterDescriptor) id;
                // Re-describes the relation as a property filter with the same name, owner and
                // taxonomy, then builds it recursively; the result is cast and handed to
                // RelationDqlFilter, and it is null when the property is unknown.
                PropertyFilterDescriptor propFilterDescriptor = new PropertyFilterDescriptor();
                propFilterDescriptor.setName(descriptor.getName());
                propFilterDescriptor.setOwner(descriptor.getOwner());
                propFilterDescriptor.setTaxonomy(descriptor.getTaxonomy());
                Filter<?> propFilter = createFilter(propFilterDescriptor);
                retval = new RelationDqlFilter(descriptor, (DqlPropertyFilterImpl)propFilter);
            }
        return retval;
    }

    /**
     * Loads the mapped values class by name and defaults to String when no entry exists; a mapped
     * name that cannot be loaded raises a DataSourceException.
     */
    private Class<?> getFilterValuesClass(String filterName) {
        Class<?> retClass = null;
        String valuesClassName = filterValuesMapping.get(filterName);
        if (valuesClassName == null) {
            retClass = String.class;
        } else {
            try {
                retClass = Class.forName(valuesClassName);
            } catch (ClassNotFoundException e) {
                throw new DataSourceException(new L10nDataSource("dql.classForFilterValueNotFound", valuesClassName, filterName), e);
            }
        }
        return retClass;
    }

    /**
     * Prefers a (FilterDescriptor, FilterValues) constructor and falls back to a
     * (FilterDescriptor) one, which does not receive filterVals. Any failure, such as a missing
     * class or constructor, is rethrown as a DataSourceException that names the filter.
     */
    private Filter<?> createFilterInstance(String filterName, FilterDescriptor id, FilterValues<?> filterVals) {
        Filter<?> retval = null;
        try {
            Class<?> filterClass = Class.forName(filterMapping.get(filterName));
            if (filterClass == null) { throw new DataSourceException(
                    new L10nDataSource("dql.classForFilterNotFound",
                            filterMapping.get(filterName), filterName)
            ); }
            Constructor<?> c = null;
            // A NoSuchMethodException only means the two-argument constructor is absent; c stays
            // null and the one-argument fallback is tried.
            try {
                c = filterClass.getConstructor(FilterDescriptor.class, FilterValues.class);
            } catch (NoSuchMethodException e) { /*Ignore*/}
            if (c != null) {
                retval = (Filter<?>) c.newInstance(id, filterVals);
            } else {
                c = filterClass.getConstructor(FilterDescriptor.class);
                retval = (Filter<?>) c.newInstance(id);
            }
        } catch (Exception e) {
            throw new DataSourceException(new L10nDataSource("dql.createFilterError", filterName), e);
        }
        return retval;
    }

    /**
     * Replaces the whole map instead of merging into it.
     */
    public void setFilterMapping(Map<String, String> filterMapping) {
        this.filterMapping = filterMapping;
    }

    public void setFilterValuesMapping(Map<String, String> filterValuesMapping) {
        this.filterValuesMapping = filterValuesMapping;
    }
}
