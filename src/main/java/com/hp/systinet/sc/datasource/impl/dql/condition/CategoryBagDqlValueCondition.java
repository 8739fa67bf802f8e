/*
 * Builds a DQL filter that matches when any category in a bag equals one of the given category
 * values. transformMe first points the property at the categories' value, unless a value or name
 * path is already given. It then ORs one equality per category, each with its own indexed
 * parameter, while IS_NULL becomes a single null test instead. The case-insensitive operator
 * compares the lower-cased property with the lower-cased value.
 */
package com.hp.systinet.sc.datasource.impl.dql.condition;

import com.hp.systinet.dql.model.ComparisonCondition;
import com.hp.systinet.dql.model.Condition;
import com.hp.systinet.dql.model.Expression;
import com.hp.systinet.dql.model.FunctionExpression;
import com.hp.systinet.dql.model.LogicalCondition;
import com.hp.systinet.dql.model.NullCondition;
import com.hp.systinet.dql.model.PropertyRef;
import com.hp.systinet.dql.model.VariableExpression;
import com.hp.systinet.lang.Pair;
import com.hp.systinet.repository.sdm.propertytypes.Category;
import com.hp.systinet.repository.sdm.propertytypes.CategoryBag;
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
 * @param <T> CategoryBag 
 */
public class CategoryBagDqlValueCondition<T extends CategoryBag>
    extends SimpleValueImpl<T>
    implements DqlValueCondition
{
    public CategoryBagDqlValueCondition(
        final Class<T> valueType,
        final List<ValueOperator> availableOperators,
        final ValueOperator defaultOperator)
    {
        super(valueType, availableOperators, defaultOperator);
    }

    public Pair<Condition, Map<String, Object>> transformMe(String propertyName, final String suffix)
    {
        // Accept both the bag property and its categories value or name property
        if (!propertyName.endsWith(".categories.val") && !propertyName.endsWith(".categories.name"))
        {
            // For property "svc.bag" this gives "svc.bag.categories.val". Names that already end
            // in ".categories.name" are left as they are, so searching by category name works
            // through the same code.
            propertyName += ".categories.val";
        }
        Map<String, Object> namedParamValue = new HashMap<String, Object>();
        // An OR is used because one matching category is enough. With an empty bag no condition is
        // added, which leaves an OR with no children.
        LogicalCondition retCond = new LogicalCondition(LogicalCondition.Operator.OR, new Condition[]{});

        // Now handle condition logic			
        if (this.getOperator() == GenericOperator.IS_NULL)
        {
            retCond.addCondition(new NullCondition(PropertyRef.parse(propertyName), false) );
        }
        else
        {
            // Counter appended to each parameter name. For the normalized "svc.bag.categories.val"
            // and suffix "s", the first two categories bind svc_bag_categories_val_s_0 and
            // svc_bag_categories_val_s_1.
            int i = 0;
            for (Category catVal : super.getValue().getCategories())
            {
                if (this.getOperator() == CategoryOperator.CONTAINS_CASE_INSENSITIVE)
                {
                    List<Expression> exprList = new ArrayList<Expression>();
                    exprList.add(PropertyRef.parse(propertyName));
                    retCond.addCondition(
                        new ComparisonCondition(
                        ComparisonCondition.Operator.EQUALS,
                        new FunctionExpression("lower", exprList),
                        // The index makes the name unique if we search for more than one category
                        new VariableExpression(":" + propertyName.replace(".","_") + "_" + suffix + "_" + i)));
                    // The value is lower-cased here because the property side is wrapped in lower,
                    // so both sides are compared in lower case. This is still an equality test on
                    // whole values.
                    namedParamValue.put(propertyName.replace(".","_") + "_" + suffix + "_" + i, catVal.getVal().toLowerCase());

                } 
                else
                {
                    retCond.addCondition(
                        new ComparisonCondition(
                            ComparisonCondition.Operator.EQUALS,
                            PropertyRef.parse(propertyName),
                            // The index makes the name unique if we search for more than one category
                            new VariableExpression(":" + propertyName.replace(".","_") + "_" + suffix + "_" + i)
                        ));
                    // Without the case-insensitive operator, the category value is bound unchanged
                    // and compared exactly.
                    namedParamValue.put(propertyName.replace(".","_") + "_" + suffix + "_" + i, catVal.getVal());
                }                                    
                i += 1;
            }
        }
        return new Pair<Condition, Map<String, Object>>(retCond, namedParamValue);
    }
}
