package com.hp.systinet.sc.datasource.impl.dql.condition;

import com.hp.systinet.dql.model.Subselect;

/**
 * Interface to provide possibility to prepare the select query for condition which needs joins.
 * It should be applied when you need perform some generic transformation of select query before you can apply {@link DqlValueCondition}.
 * Lets say you need create left join with some another type. First you schould change query joins to perform left join.
 * After that you can use {@link DqlValueCondition#transformMe(String, String)} which will apply expected condition which uses
 * second table.
 */
public interface SelectPreparingValueCondition {

    /**
     * It is used to transform existing query before generating condition out of this value condition.
     *
     * @param select query to prepare.
     * @param propertyName name of the property which is used for new variables or variables which should already exist in the query.
     */
    void prepareQueryForCondition(Subselect select, String propertyName);
}
