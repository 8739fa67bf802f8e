package com.hp.systinet.sc.datasource.impl.dql.condition;

import com.hp.systinet.dql.model.Condition;
import com.hp.systinet.lang.Pair;

import java.util.Map;

/**
 * Implemented by value conditions that transform themselves into DQL.
 */
public interface DqlValueCondition
{

    /**
     * Transform itself to the DQL structure
     *
     * @param propertyName name of the property
     * @param suffix suffix
     *
     * @return tuple where first value is Condition object and second is Map with named parameters
     *
     */
    public Pair<Condition, Map<String, Object>> transformMe(final String propertyName, final String suffix);

}
