/*
 * Filters a name-URL pair property by its URL only and ignores the name. EQUALS compares the URL
 * exactly, and IS_NULL tests the URL for null. Every other operator becomes a LIKE of the
 * lower-cased URL property against the lower-cased value. A pair whose URL is blank counts as
 * empty.
 */
package com.hp.systinet.sc.datasource.impl.dql.condition;

import com.hp.systinet.annotation.NotNull;
import com.hp.systinet.dql.model.ComparisonCondition;
import com.hp.systinet.dql.model.Condition;
import com.hp.systinet.dql.model.Expression;
import com.hp.systinet.dql.model.FunctionExpression;
import com.hp.systinet.dql.model.LikeCondition;
import com.hp.systinet.dql.model.NullCondition;
import com.hp.systinet.dql.model.PropertyRef;
import com.hp.systinet.dql.model.VariableExpression;
import com.hp.systinet.lang.Pair;
import com.hp.systinet.repository.sdm.propertytypes.NameUrlPair;
import com.hp.systinet.sc.datasource.filter.GenericOperator;
import com.hp.systinet.sc.datasource.filter.StringOperator;
import com.hp.systinet.sc.datasource.filter.ValueOperator;
import com.hp.systinet.sc.datasource.impl.filter.SimpleValueImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

/**
 * Provides nameUrlPair specific search logic.
 *
 */
public class NameUrlPairDqlValueCondition extends SimpleValueImpl<NameUrlPair> implements DqlValueCondition {

    public NameUrlPairDqlValueCondition(
            final Class<NameUrlPair> valueType,
            final List<ValueOperator> availableOperators,
            final ValueOperator defaultOperator) {
        super(valueType, availableOperators, defaultOperator);
    }

    /**
     * Blank covers null, empty and whitespace-only URLs, following StringUtils.isBlank.
     */
    @Override
    public boolean isEmpty() {
        return super.isEmpty() || StringUtils.isBlank(super.getValue().getUrl());
    }

    @Override
    public Pair<Condition, Map<String, Object>> transformMe(String propertyName, final String suffix) {
        // All conditions target the url sub-property. For "svc.doc" and suffix "s" the parameter
        // is :svc_doc_url_s.
        propertyName = propertyName + ".url";
        Map<String, Object> namedParamValue = new HashMap<String, Object>();

        Condition cond = null;

        if (StringOperator.EQUALS == this.getOperator()) {
            cond = new ComparisonCondition(
                    ComparisonCondition.Operator.EQUALS,
                    PropertyRef.parse(propertyName),
                    new VariableExpression(":" + propertyName.replace(".", "_") + "_" + suffix));
            namedParamValue.put(propertyName.replace(".", "_") + "_" + suffix, super.getValue().getUrl());
        } else if (GenericOperator.IS_NULL == this.getOperator()) {
            cond = new NullCondition(
                    PropertyRef.parse(propertyName),
                    false);
        } else {
            // Any operator other than EQUALS and IS_NULL ends up as a case-insensitive LIKE.
            cond = createLowerLikeCondition(propertyName, suffix, super.getValue().getUrl(), namedParamValue);
        }
        return new Pair<Condition, Map<String, Object>>(cond, namedParamValue);
    }

    /**
     * Creates LOWER(name) LIKE value condition.
     *
     * @param name            name (prop name)
     * @param suffix          param value path suffix
     * @param value           real value
     * @param namedParamValue map with dql placeholders real values
     * @return new condition
     */
    @NotNull
    private Condition createLowerLikeCondition(@NotNull String name, String suffix, @NotNull String value, @NotNull Map<String, Object> namedParamValue) {

        // No wildcards are added here, so the LIKE matches part of a URL only if the value itself
        // carries pattern characters. Lower-casing both sides makes the match case-insensitive.
        namedParamValue.put(name.replace(".", "_") + "_" + suffix, value.toLowerCase());
        List<Expression> exprList = new ArrayList<Expression>();
        exprList.add(PropertyRef.parse(name));
        return new LikeCondition(new FunctionExpression("lower", exprList), new VariableExpression(":" + name.replace(".", "_") + "_" + suffix));
    }

}
