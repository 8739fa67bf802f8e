/*
 * Builds an equality DQL condition for a Uuid filter value. The operator is never consulted: the
 * result always compares the property with a named variable, and the value's string form is bound
 * under the matching key. The key is the property name with dots replaced by underscores, then "_"
 * and the suffix, e.g. "a.b" with suffix "x" gives :a_b_x.
 */
package com.hp.systinet.sc.datasource.impl.dql.condition;

import com.hp.systinet.annotation.Nullable;
import com.hp.systinet.dql.model.ComparisonCondition;
import com.hp.systinet.dql.model.Condition;
import com.hp.systinet.dql.model.PropertyRef;
import com.hp.systinet.dql.model.VariableExpression;
import com.hp.systinet.lang.Pair;
import com.hp.systinet.repository.sdm.properties.Uuid;
import com.hp.systinet.sc.datasource.filter.ValueCondition;
import com.hp.systinet.sc.datasource.filter.ValueOperator;
import com.hp.systinet.sc.datasource.impl.filter.SimpleValueImpl;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UuidDqlValueCondition<T extends Uuid> extends SimpleValueImpl<T> implements DqlValueCondition {

    public UuidDqlValueCondition(Class<T> valueType, List<ValueOperator> availableOperators, ValueOperator defaultOperator) {
        super(valueType, availableOperators, defaultOperator);
    }

    public Pair<Condition, Map<String, Object>> transformMe(String propertyName, String suffix) {
        return getStringDqlCond(propertyName, this, suffix);
    }

    @Nullable
    private Pair<Condition, Map<String, Object>> getStringDqlCond(@Nullable String name,
                                                                  @Nullable ValueCondition<T> sCond, String suffix) {
        // A null Uuid leaves value null instead of calling toString on it.
        String value = null;
        if (sCond.getValue() != null)
            value = sCond.getValue().toString();

        Map<String, Object> namedParamValue = new HashMap<>();

        Condition cond = new ComparisonCondition(ComparisonCondition.Operator.EQUALS,
                PropertyRef.parse(name),
                new VariableExpression(":" + name.replace(".", "_") + "_" + suffix));
        // Concatenation turns a null value into the text "null" before it is bound.
        namedParamValue.put(name.replace(".", "_") + "_" + suffix, "" + value + "");

        return new Pair<Condition, Map<String, Object>>(cond, namedParamValue);
    }
}
