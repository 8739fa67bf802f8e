/*
 * Turns a numeric filter value and its operator into a DQL condition plus a map of named parameter
 * values to bind to it. transformMe picks the shape from the operator: BETWEEN gives an AND of a
 * lower and an upper bound, IS_NULL gives a null test with no parameters, and any other operator
 * is mapped by translatoToDqlOperator to one comparison. createComparisonCondition both writes the
 * value into the map and builds the variable that refers to it, so the two names always match.
 */
package com.hp.systinet.sc.datasource.impl.dql.condition;

import com.hp.systinet.annotation.NotNull;
import com.hp.systinet.annotation.Nullable;
import com.hp.systinet.dql.model.ComparisonCondition;
import com.hp.systinet.dql.model.Condition;
import com.hp.systinet.dql.model.LogicalCondition;
import com.hp.systinet.dql.model.NullCondition;
import com.hp.systinet.dql.model.PropertyRef;
import com.hp.systinet.dql.model.VariableExpression;
import com.hp.systinet.lang.Pair;
import com.hp.systinet.sc.datasource.filter.NumberOperator;
import com.hp.systinet.sc.datasource.filter.ValueOperator;
import com.hp.systinet.sc.datasource.impl.filter.ValueRangeImpl;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * DQLCondition for numbers.
 *
 * @param <T> number value type.
 */
public class NumberDqlValueCondition<T extends Number> extends ValueRangeImpl<T> implements DqlValueCondition {

    public NumberDqlValueCondition(Class<T> valueType, List<ValueOperator> availableOperators, ValueOperator defaultOperator) {
        super(valueType, availableOperators, defaultOperator);
    }

    @Override
    public Pair<Condition, Map<String, Object>> transformMe(String propertyName, String suffix) {
        Condition cond;

        Map<String, Object> namedParamValue = new HashMap<>();

        // The lower bound comes from getValue and the upper from getUpper; suffixes "_0" and "_1"
        // keep the two parameter names apart, e.g. property "a.b" with suffix "s" binds a_b_s_0
        // and a_b_s_1.
        if (NumberOperator.BETWEEN == getOperator()) {
            LogicalCondition lcond = new LogicalCondition(LogicalCondition.Operator.AND);

            lcond.addCondition(createComparisonCondition(propertyName, getValue(),
                    ComparisonCondition.Operator.GREATEROREQUALS, namedParamValue, suffix + "_" + 0));
            lcond.addCondition(createComparisonCondition(propertyName, getUpper(),
                    ComparisonCondition.Operator.LESSOREQUALS, namedParamValue, suffix + "_" + 1));

            cond = lcond;
        } else if (NumberOperator.IS_NULL == getOperator()) { // is null
            // No parameter is added here, so the returned map is empty.
            cond = new NullCondition(PropertyRef.parse(propertyName), false);
        } else {

            // The cast requires the operator to be a NumberOperator; an operator not matched below
            // becomes EQUALS.
            ComparisonCondition.Operator operator = translatoToDqlOperator((NumberOperator) getOperator());
            cond = createComparisonCondition(propertyName, getValue(), operator, namedParamValue, suffix);

        }

        return new Pair<Condition, Map<String, Object>>(cond, namedParamValue);
    }

    @NotNull
    private ComparisonCondition.Operator translatoToDqlOperator(@Nullable NumberOperator operator) {
        // A null operator matches none of the checks and also falls through to EQUALS.
        if (NumberOperator.LESS == operator)
            return ComparisonCondition.Operator.LESS;
        else if (NumberOperator.LESS_OR_EQUAL == operator)
            return ComparisonCondition.Operator.LESSOREQUALS;
        else if (NumberOperator.MORE == operator)
            return ComparisonCondition.Operator.GREATER;
        else if (NumberOperator.MORE_OR_EQUAL == operator)
            return ComparisonCondition.Operator.GREATEROREQUALS;

        return ComparisonCondition.Operator.EQUALS;

    }

    /**
     * @param propertyName - property name can be regular property name (e.g. "a.b"), but can be a path.
     * @param value        - number value to compare with
     * @param operator     - operator to be applied
     * @return condition (expression like "a.b = :tmp").
     */
    public static ComparisonCondition createComparisonCondition(String propertyName, Number value, ComparisonCondition.Operator operator, Map<String, Object> namedParamValues, String suffix) {
        // The key is the property name with dots turned into underscores plus "_" and the suffix,
        // and the variable is ":" plus the same key, e.g. "a.b" with suffix "x" gives key a_b_x
        // and variable :a_b_x; a key already in the map is overwritten.
        namedParamValues.put(propertyName.replace(".", "_") + "_" + suffix, value);
        return new ComparisonCondition(operator,
                PropertyRef.parse(propertyName),
                new VariableExpression(":" + propertyName.replace(".", "_") + "_" + suffix));
    }
}
