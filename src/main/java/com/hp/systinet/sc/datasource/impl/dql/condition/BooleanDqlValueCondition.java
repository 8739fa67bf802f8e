/*
 * Builds a DQL filter for a boolean property and stores the flag as a named parameter of 1 or 0.
 * NOT_EQUALS is handled by flipping the value. A false target also matches rows where the property
 * is null, while IS_NULL yields a condition that can never hold.
 */
package com.hp.systinet.sc.datasource.impl.dql.condition;

import com.hp.systinet.dql.model.ComparisonCondition;
import com.hp.systinet.dql.model.Condition;
import com.hp.systinet.dql.model.LogicalCondition;
import com.hp.systinet.dql.model.NullCondition;
import com.hp.systinet.dql.model.NumberExpression;
import com.hp.systinet.dql.model.PropertyRef;
import com.hp.systinet.dql.model.VariableExpression;
import com.hp.systinet.lang.Pair;
import com.hp.systinet.sc.datasource.filter.BooleanOperator;
import com.hp.systinet.sc.datasource.filter.GenericOperator;
import com.hp.systinet.sc.datasource.filter.ValueOperator;
import com.hp.systinet.sc.datasource.impl.filter.SimpleValueImpl;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BooleanDqlValueCondition<T extends Boolean>
    extends SimpleValueImpl<T>
    implements DqlValueCondition
{
    public BooleanDqlValueCondition(
        final Class<T> valueType,
        final List<ValueOperator> availableOperators,
        final ValueOperator defaultOperator)
    {
        super(valueType, availableOperators, defaultOperator);
    }

    public Pair<Condition, Map<String, Object>> transformMe(
        final String propertyName,
        final String suffix)
    {
        Map<String, Object> namedParamValue = new HashMap<String, Object>();
        if (this.getOperator() == GenericOperator.IS_NULL)
        {
            // Return condition that is always false
            return new Pair<Condition, Map<String, Object>>(
                new ComparisonCondition(
                    ComparisonCondition.Operator.EQUALS,
                    new NumberExpression(42l),
                    new NumberExpression(41l)
                ),
                namedParamValue);
        }

        Boolean value = super.getValue();
        // Inverting the value lets both operators share the single equality test below: NOT_EQUALS
        // true becomes equals false.
        if (this.getOperator() == BooleanOperator.NOT_EQUALS)
        {
            value = value ? Boolean.FALSE : Boolean.TRUE;
        }
        // An OR is used so that the null test added for false widens the match instead of
        // narrowing it.
        LogicalCondition cond = new LogicalCondition(LogicalCondition.Operator.OR, new Condition[]{});

        cond.addCondition(new ComparisonCondition(
            ComparisonCondition.Operator.EQUALS,
            PropertyRef.parse(propertyName),
            new VariableExpression(":" + propertyName.replace(".","_") + "_" + suffix)
        ));

        // The key is the variable name without its leading colon. For property "svc.active" and
        // suffix "2" the condition uses :svc_active_2, and the map holds svc_active_2 -> 1 for
        // true or 0 for false.
        namedParamValue.put(propertyName.replace(".","_") + "_" + suffix, value ? 1 : 0);
        // a missing value counts as false
        if (value == false)
        {
            cond.addCondition(new NullCondition(PropertyRef.parse(propertyName), false));
        }
        return new Pair<Condition, Map<String, Object>>(cond, namedParamValue);
    }
}
