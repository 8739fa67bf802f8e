/*
 * Base for property filters that turn their values into DQL. Condition building and query
 * preparation are left to subclasses, and this class maps the filter's boolean operator to a DQL
 * logical one.
 */
package com.hp.systinet.sc.datasource.impl.dql.filter;

import com.hp.systinet.annotation.NotNull;
import com.hp.systinet.dql.model.Condition;
import com.hp.systinet.dql.model.LogicalCondition;
import com.hp.systinet.dql.model.Subselect;
import com.hp.systinet.lang.Pair;
import com.hp.systinet.sc.datasource.filter.FilterDescriptor;
import com.hp.systinet.sc.datasource.filter.FilterValues;
import com.hp.systinet.sc.datasource.filter.SdmPropertyFilter;
import com.hp.systinet.sc.datasource.impl.filter.SdmPropertyFilterImpl;

import java.util.List;
import java.util.Map;

/**
 * Abstraction denoting a filter.
 */
public abstract class DqlPropertyFilterImpl<T> extends SdmPropertyFilterImpl<T> implements DqlFilter<T>, SdmPropertyFilter {

    /**
     * The artifact range is only stored and returned here.
     */
    private List<String> artifactRange;

    public DqlPropertyFilterImpl(FilterDescriptor id) {
        super(id);
    }

    public DqlPropertyFilterImpl(FilterDescriptor id, FilterValues<T> values) {
        super(id, values);
    }

    public abstract Pair<Condition, Map<String, Object>> getDqlFilterCondition(String suffix);

    public abstract Map<String, Object> prepareQuery(Subselect select);

    @NotNull
    protected LogicalCondition.Operator getDqlCompoundingOperator() {
        // Gives AND only when values exist and their compounding operator is AND. Null values, a
        // null operator or any other operator give OR, so the result is never null.
        return (!(values == null || values.getCompoundingOperator() == null))
                && values.getCompoundingOperator() == FilterValues.BooleanOperator.AND ? LogicalCondition.Operator.AND : LogicalCondition.Operator.OR;
    }

    public List<String> getArtifactRange() {
        return artifactRange;
    }

    public void setArtifactRange(List<String> artifactRange) {
        this.artifactRange = artifactRange;
    }
}
