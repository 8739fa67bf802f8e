/*
 * Builds a single DQL condition for one category value. IS_NULL gives a null test, the
 * case-insensitive operator gives an equality on lower-cased text, and any other operator gives an
 * exact equality. The property path is pointed at the category's value unless it already ends in a
 * value or name part.
 */
package com.hp.systinet.sc.datasource.impl.dql.condition;

import com.hp.systinet.dql.model.ComparisonCondition;
import com.hp.systinet.dql.model.Condition;
import com.hp.systinet.dql.model.Expression;
import com.hp.systinet.dql.model.FunctionExpression;
import com.hp.systinet.dql.model.NullCondition;
import com.hp.systinet.dql.model.PropertyRef;
import com.hp.systinet.dql.model.VariableExpression;
import com.hp.systinet.lang.Pair;
import com.hp.systinet.repository.sdm.propertytypes.Category;
import com.hp.systinet.sc.datasource.filter.CategoryOperator;
import com.hp.systinet.sc.datasource.filter.GenericOperator;
import com.hp.systinet.sc.datasource.filter.ValueOperator;
import com.hp.systinet.sc.datasource.impl.filter.SimpleValueImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Handles CategoryValue search 
 *
 * @param <T> Category 
 */
public class CategoryDqlValueCondition<T extends Category>
    extends SimpleValueImpl<T>
    implements DqlValueCondition
{
    public CategoryDqlValueCondition(
        final Class<T> valueType,
        final List<ValueOperator> availableOperators,
        final ValueOperator defaultOperator)
    {
        super(valueType, availableOperators, defaultOperator);
    }

    public Pair<Condition, Map<String, Object>> transformMe(String propertyName, final String suffix)
    {
        // Accept both the category property and its value or name property
        if (!propertyName.endsWith(".val") && !propertyName.endsWith(".name"))
        {
            // For "svc.cat" this gives "svc.cat.val". A path ending in ".name" is kept as it is,
            // so the same code filters by category name.
            propertyName += ".val";
        }
        Map<String, Object> namedParamValue = new HashMap<String, Object>();
        Condition retCond = null;

        // Now handle condition logic			
        if (this.getOperator() == GenericOperator.IS_NULL)
        {
            // No parameter is added for the null test, so the returned map stays empty.
            retCond = new NullCondition(PropertyRef.parse(propertyName), false);
        }
        else if (this.getOperator() == CategoryOperator.CONTAINS_CASE_INSENSITIVE)
        {
            List<Expression> exprList = new ArrayList<Expression>();
            exprList.add(PropertyRef.parse(propertyName));
            retCond = new ComparisonCondition(
                                        ComparisonCondition.Operator.EQUALS,
                                        new FunctionExpression("lower", exprList),
                                        new VariableExpression(":" + propertyName.replace(".","_") + "_" + suffix));
            // Both sides are lower-cased, the property through the lower function and the bound
            // value here, so "Foo" matches a stored "FOO". The key is the variable name without
            // its colon, for example svc_cat_val_s.
            namedParamValue.put(propertyName.replace(".","_") + "_" + suffix, super.getValue().getVal().toLowerCase());

        } 
        else
        {
            retCond = new ComparisonCondition(
                                    ComparisonCondition.Operator.EQUALS,
                                    PropertyRef.parse(propertyName),
                                    new VariableExpression(":" + propertyName.replace(".","_") + "_" + suffix));
            // Exact match, with the category value bound as given under the same key form as
            // above.
            namedParamValue.put(propertyName.replace(".","_") + "_" + suffix, super.getValue().getVal());
        }                                    

        return new Pair<Condition, Map<String, Object>>(retCond, namedParamValue);
    }
}
