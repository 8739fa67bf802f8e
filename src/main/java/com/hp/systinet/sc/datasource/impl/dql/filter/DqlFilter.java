package com.hp.systinet.sc.datasource.impl.dql.filter;

import com.hp.systinet.dql.model.Condition;
import com.hp.systinet.dql.model.Subselect;
import com.hp.systinet.lang.Pair;
import com.hp.systinet.sc.datasource.Filter;
import com.hp.systinet.sc.datasource.filter.ArtifactRangeFilter;

import java.util.Map;

/**
 * Implementations in this package may return null from either method when they add nothing.
 * ArtifactTypeFilter relies on prepareQuery running before getDqlFilterCondition.
 */
public interface DqlFilter<T> extends Filter<T>, ArtifactRangeFilter {
    /**
     * This method gives filter a change to prepare the query by adding FromItems or modifying the artifactRef.
     * Filters\Values should be able to handle fixed property name.
     *
     * @param select - main select
     * @return - custom named variables
     */
    Map<String, Object> prepareQuery(Subselect select);

    /**
     * Builds the DQL condition for the current values of this filter.
     *
     * @param suffix - global (for all conditions) suffix needed for compiling named variables
     * @return - pair <dql condition for given filter, values to variables>
     */
    Pair<Condition, Map<String, Object>> getDqlFilterCondition(String suffix);
}
