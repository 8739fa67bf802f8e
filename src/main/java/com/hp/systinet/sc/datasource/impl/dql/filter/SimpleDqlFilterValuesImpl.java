/*
 * Holds the value conditions of a single-valued property and turns them into DQL.
 * trasformMeIntoCondition builds each usable condition and combines them with AND or OR.
 * prepareQueryForCondition lets conditions that need to change the subselect do so. Both methods
 * count the same conditions (non-empty, or IS_NULL) and step the same index, so each condition
 * gets the same property name in both passes.
 */
package com.hp.systinet.sc.datasource.impl.dql.filter;

import com.hp.systinet.dql.model.Condition;
import com.hp.systinet.dql.model.LogicalCondition;
import com.hp.systinet.dql.model.Subselect;
import com.hp.systinet.lang.Pair;
import com.hp.systinet.sc.datasource.filter.FilterValues;
import com.hp.systinet.sc.datasource.filter.GenericOperator;
import com.hp.systinet.sc.datasource.filter.ValueCondition;
import com.hp.systinet.sc.datasource.filter.ValueOperator;
import com.hp.systinet.sc.datasource.impl.dql.condition.DqlValueCondition;
import com.hp.systinet.sc.datasource.impl.dql.condition.SelectPreparingValueCondition;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Filter for Simple non multiple fields.
 */
public class SimpleDqlFilterValuesImpl<T> extends AbstractDqlFilterValue<T> {

        private static final long serialVersionUID = 1L;

        public SimpleDqlFilterValuesImpl(Class<T> listType,
                        List<ValueOperator> availableOperators,
                        ValueOperator defaultOperator,
                        Map<String, String> definitions) {
                super(listType, availableOperators, defaultOperator, definitions);
        }

        /**
         * The index is ignored: every value condition targets the same single property.
         */
        protected String buildPropertyName(String propertyName, int i) {
                return propertyName;
        }

        /* (non-Javadoc)
         * @see com.hp.systinet.sc.datasource.impl.dql.filter.AbstractDqlFilterValue#trasformMeIntoCondition(java.lang.String, java.lang.String)
         */
        @SuppressWarnings("unchecked")
        public Pair<Condition, Map<String, Object>> trasformMeIntoCondition(String propertyName,
           String suffix) {
                if (isFilterValuesEmpty()) {
                        return null;
                }
                Map<String, Object> namedParamValue = new HashMap<String, Object>();
                // AND is used only when the compounding operator is explicitly AND; a null or any
                // other operator gives OR.
                LogicalCondition retCond = new LogicalCondition(
                                getCompoundingOperator() != null && getCompoundingOperator() == FilterValues.BooleanOperator.AND ? LogicalCondition.Operator.AND : LogicalCondition.Operator.OR);
                Pair<Condition, Map<String, Object>> pair;
                int i = 0;
                for (ValueCondition<T> sCond : this) {
                        // Empty conditions are skipped unless their operator is IS_NULL, which
                        // needs no value.
                        if (!(sCond.isEmpty())
                                        || (sCond.isEmpty() && sCond.getOperator() == GenericOperator.IS_NULL)) {
                                // Each counted condition must be a DqlValueCondition and gets
                                // suffix_i, e.g. s_0 and s_1 for two. If every condition is
                                // skipped, an empty LogicalCondition is returned.
                                pair = ((DqlValueCondition) sCond).transformMe(buildPropertyName(propertyName, i), suffix + "_" + (i++));
                                // A null result is dropped, but its index is already used, so the
                                // remaining suffixes keep their numbers.
                                if (pair != null) {
                                        retCond.addCondition(pair.getFirst());

                                        namedParamValue.putAll(pair.getSecond());
                                }
                        }
                }

                return new Pair<Condition, Map<String, Object>>(retCond, namedParamValue);
        }

        /* (non-Javadoc)
         * @see com.hp.systinet.sc.datasource.impl.dql.filter.AbstractDqlFilterValue#prepareQueryForCondition(com.hp.systinet.dql.model.Subselect, java.lang.String)
         */
        public void prepareQueryForCondition(Subselect select,
                        String propertyName) {
                // i advances for every counted condition, including those that do not prepare the
                // select, so indices stay aligned with trasformMeIntoCondition.
                int i = 0;
                for (ValueCondition<T> sCond : this) {

                        if (!(sCond.isEmpty())
                                        || (sCond.isEmpty() && sCond.getOperator() == GenericOperator.IS_NULL)) {
                                if (sCond instanceof SelectPreparingValueCondition) {
                                        ((SelectPreparingValueCondition) sCond).prepareQueryForCondition(select, buildPropertyName(propertyName, i));
                                }
                                i++;
                        }
                }
        }
}
