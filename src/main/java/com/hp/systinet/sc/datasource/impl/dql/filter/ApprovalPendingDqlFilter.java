/*
 * Filters artifacts whose lifecycle status is VOTING by wrapping two filters built through the
 * DqlDataSourceFilters bean. A property filter preset with the single value VOTING supplies the
 * DQL condition. The filter created for the name "modifier:my" supplies both the values that
 * callers edit and the query preparation. Callers therefore see only the modifier filter's values,
 * while the status condition is fixed at construction.
 */
package com.hp.systinet.sc.datasource.impl.dql.filter;

import com.hp.systinet.dql.model.ArtifactRef;
import com.hp.systinet.dql.model.Condition;
import com.hp.systinet.dql.model.Subselect;
import com.hp.systinet.lang.Pair;
import com.hp.systinet.sc.datasource.filter.CustomFilterDescriptor;
import com.hp.systinet.sc.datasource.filter.FilterDescriptor;
import com.hp.systinet.sc.datasource.filter.FilterValues;
import com.hp.systinet.sc.datasource.filter.PropertyFilterDescriptor;
import com.hp.systinet.sc.datasource.filter.ValueCondition;
import com.hp.systinet.sc.datasource.impl.dql.DqlDataSourceFilters;
import com.hp.systinet.spring.BeanFactoryHelper;

import java.util.Map;

public class ApprovalPendingDqlFilter<T> extends DqlPropertyFilterImpl<T> implements DqlFilter<T> {
    private static final String LIFECYCLE_STATUS = "_lifecycleStatus";
    private static final String APPROVAL_PENDING = "approvalPending";
    private static final String VOTING = "VOTING";
    private DqlFilter<T> myArtifactsFilter = null;
    private DqlFilter<String> lfcStatusFilter = null;

    public ApprovalPendingDqlFilter(FilterDescriptor id) {
        super(id);

        DqlDataSourceFilters dqlFiltersCreator = (DqlDataSourceFilters) BeanFactoryHelper.getBean(DqlDataSourceFilters.class);

        PropertyFilterDescriptor propFilterDescriptor = new PropertyFilterDescriptor();
        // The descriptor must be a CustomFilterDescriptor. The first "approvalPending" is removed
        // from its name and the rest becomes a prefix, so a name such as "xapprovalPending" yields
        // the property "x_lifecycleStatus".
        String prefix = ((CustomFilterDescriptor) id).getName().replaceFirst(APPROVAL_PENDING, "");

        propFilterDescriptor.setName(prefix + LIFECYCLE_STATUS);

        lfcStatusFilter = (DqlFilter<String>) dqlFiltersCreator.createFilter(propFilterDescriptor);
        ValueCondition<String> vc = lfcStatusFilter.getValues().newValue();
        vc.setValue(VOTING);
        lfcStatusFilter.getValues().add(vc);

        CustomFilterDescriptor customFilterDescriptor = new CustomFilterDescriptor();
        customFilterDescriptor.setName("modifier:" + ArtifactRef.Modifier.my.toString());
        myArtifactsFilter = (DqlFilter<T>) dqlFiltersCreator.createFilter(customFilterDescriptor);
    }

    @Override
    public Pair<Condition, Map<String, Object>> getDqlFilterCondition(String suffix) {
        // The condition comes only from the status filter, so it stays the same whatever values
        // are set through getValues.
        return lfcStatusFilter.getDqlFilterCondition(suffix);
    }

    public FilterValues<T> getValues() {
        return myArtifactsFilter.getValues();
    }

    public Map<String, Object> prepareQuery(Subselect select) {
        return myArtifactsFilter.prepareQuery(select);
    }
}
