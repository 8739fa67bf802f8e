/*
 * Filters on a single property: it works out the property name from the descriptor and hands
 * condition building and query preparation to its values, which must be an AbstractDqlFilterValue.
 */
package com.hp.systinet.sc.datasource.impl.dql.filter;

import com.hp.systinet.dql.model.Condition;
import com.hp.systinet.dql.model.Subselect;
import com.hp.systinet.lang.Pair;
import com.hp.systinet.sc.datasource.filter.CustomFilterDescriptor;
import com.hp.systinet.sc.datasource.filter.FilterDescriptor;
import com.hp.systinet.sc.datasource.filter.FilterValues;
import com.hp.systinet.sc.datasource.filter.PropertyFilterDescriptor;

import java.util.Map;

/**
 * DQL filter used on fields search. It represents filter
 * for single field.
 *
 */
public class SimplePropertyDqlFilter<T> extends DqlPropertyFilterImpl<T> {

    public SimplePropertyDqlFilter(FilterDescriptor id, FilterValues<T> values) {
        super(id, values);
    }

    /**
     * A PropertyFilterDescriptor with owner a and name title gives "a.title"; a custom descriptor
     * gives its bare name; any other descriptor throws.
     */
    protected String buildPropertyName() {
        String propertyName = null;
        if (getFilterDescriptor() instanceof PropertyFilterDescriptor) {
            PropertyFilterDescriptor thisId = (PropertyFilterDescriptor) getFilterDescriptor();
            propertyName = thisId.getOwner() != null
                    ? thisId.getOwner() + "." + thisId.getName() : thisId.getName();
        } else if (getFilterDescriptor() instanceof CustomFilterDescriptor) {
            propertyName = ((CustomFilterDescriptor) getFilterDescriptor()).getName();
        } else {
            throw new IllegalArgumentException("This shouldn't happen, all possible filterDescriptors were named.");
        }
        return propertyName;
    }

    /**
     * Empty values are not checked here; that is left to the values object.
     */
    public Pair<Condition, Map<String, Object>> getDqlFilterCondition(String suffix) {
        return ((AbstractDqlFilterValue)values).trasformMeIntoCondition(buildPropertyName(), suffix);
    }

    /**
     * Always returns null; any change happens inside select through the values'
     * prepareQueryForCondition.
     */
    public Map<String, Object> prepareQuery(Subselect select) {
        ((AbstractDqlFilterValue)values).prepareQueryForCondition(select, buildPropertyName());
        return null;
    }
}
