package com.hp.systinet.sc.datasource.impl.dql.filter;

import com.hp.systinet.dql.model.ArtifactRef;
import com.hp.systinet.dql.model.Condition;
import com.hp.systinet.dql.model.FromItem;
import com.hp.systinet.dql.model.Subselect;
import com.hp.systinet.lang.Pair;
import com.hp.systinet.sc.datasource.filter.CustomFilterDescriptor;
import com.hp.systinet.sc.datasource.filter.FilterDescriptor;
import com.hp.systinet.sc.datasource.filter.FilterValues;
import com.hp.systinet.sc.datasource.filter.PropertyFilterDescriptor;
import com.hp.systinet.sc.datasource.impl.dql.DqlDataSourceFilters;
import com.hp.systinet.spring.BeanFactoryHelper;

import java.util.Map;

/**
 * Used to filter by lifecycle.<br/>
 * Possible params format: lifecycle: + property name which you want to do the filtering on
 *
 *
 * @param <T> - type of property 
 */
public class LifecycleDqlFilter<T> extends DqlPropertyFilterImpl<T> implements DqlFilter<T> {

    public static final String NAME_PREFIX = "lifecycle:";

    DqlFilter<T> lifecyclePropertyFilter = null;

    public LifecycleDqlFilter(FilterDescriptor id) {
        super(id);
        // The prefix is cut by length without checking it. For example, "lifecycle:name" gives
        // "name". The descriptor must be a CustomFilterDescriptor.
        String propertyName = ((CustomFilterDescriptor) id).getName().substring(NAME_PREFIX.length());
        PropertyFilterDescriptor propFilterDescriptor = new PropertyFilterDescriptor();
        propFilterDescriptor.setName(propertyName);

        DqlDataSourceFilters dqlFiltersCreator = (DqlDataSourceFilters) BeanFactoryHelper.getBean(DqlDataSourceFilters.class);

        // All values and conditions are delegated to this ordinary property filter; this class
        // only changes which revision is queried.
        lifecyclePropertyFilter = (DqlFilter<T>) dqlFiltersCreator.createFilter(propFilterDescriptor);
    }

    /**
     * The filter will find artifacts which have chosen property or last approved revision have it with the same value.
     * @param suffix - global (for all conditions) suffix needed for compiling named variables
     *
     * @see ArtifactRef.Modifier#last_approved_revision
     */
    public Pair<Condition, Map<String, Object>> getDqlFilterCondition(String suffix) {
        return lifecyclePropertyFilter.getDqlFilterCondition(suffix);
    }

    public FilterValues<T> getValues() {
        return lifecyclePropertyFilter.getValues();
    }

    /**
     * @see ArtifactRef.Modifier#last_approved_revision
     */
    public Map<String, Object> prepareQuery(Subselect select) {
        //take everyone and add last_approved_revision modifier
        //todo if there is more than one from item than it is not clear which from item we want to use modifiers - mind the duplicities
        for (FromItem item : select.getFromItems()) {
            // Every ArtifactRef gets the modifier, not just the main one. Items that the delegate
            // adds afterwards do not get it, because this loop runs first.
            if (item instanceof ArtifactRef) {
                ((ArtifactRef) item).addModifier(ArtifactRef.Modifier.last_approved_revision);
            }
        }
        // The delegate prepares the query after the modifiers are in place, and its named
        // variables are returned unchanged.
        return lifecyclePropertyFilter.prepareQuery(select);
    }

}
