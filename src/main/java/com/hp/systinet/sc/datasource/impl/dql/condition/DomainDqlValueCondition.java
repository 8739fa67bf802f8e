/*
 * Filters a property by domain ID, first expanding the selected domain kind into a list of IDs.
 * resolveValue turns "current" into the working domain of the current security context plus all of
 * its descendant domains. It turns "domain" into the single chosen ID and "all" into no
 * restriction. transformMe then emits an equality for one ID or an IN over indexed parameters for
 * several. The domain service is fetched from the Spring bean factory when the object is created
 * and is used only for the descendant lookup.
 */
package com.hp.systinet.sc.datasource.impl.dql.condition;

import com.hp.systinet.dql.model.ComparisonCondition;
import com.hp.systinet.dql.model.Condition;
import com.hp.systinet.dql.model.Expression;
import com.hp.systinet.dql.model.FunctionExpression;
import com.hp.systinet.dql.model.InCondition;
import com.hp.systinet.dql.model.PropertyRef;
import com.hp.systinet.dql.model.VariableExpression;
import com.hp.systinet.lang.Pair;
import com.hp.systinet.repository.domain.Domain;
import com.hp.systinet.repository.domain.service.DomainService;
import com.hp.systinet.sc.datasource.filter.CategoryOperator;
import com.hp.systinet.sc.datasource.filter.ValueOperator;
import com.hp.systinet.sc.datasource.impl.dql.value.DomainDqlValue;
import com.hp.systinet.sc.datasource.impl.filter.SimpleValueImpl;
import com.hp.systinet.security.auth.SecurityContext;
import com.hp.systinet.spring.BeanFactoryHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

public class DomainDqlValueCondition
    extends SimpleValueImpl<DomainDqlValue>
    implements DqlValueCondition
{

    private DomainService domainService = (DomainService) BeanFactoryHelper.getBean(DomainService.class);


    public DomainDqlValueCondition(
        final Class<DomainDqlValue> valueType,
        final List<ValueOperator> availableOperators,
        final ValueOperator defaultOperator)
    {
        super(valueType, availableOperators, defaultOperator);
    }

    /**
     * An "all" selection counts as empty, consistent with transformMe, which returns null for it.
     */
    @Override
    public boolean isEmpty()
    {
        return super.isEmpty()
            || super.getValue().getType() == DomainDqlValue.DOMAIN_TYPE.all;
    }

    public Pair<Condition, Map<String, Object>> transformMe(final String propertyName,
        final String suffix)
    {
        // Stays null, so the caller gets null instead of a pair, when the value is missing, the
        // type is "all", or the single ID is empty.
        Pair<Condition, Map<String, Object>> retVal = null;

        List<String> values =  resolveValue();

        if (values != null)
        {
            // One ID gives a plain comparison. A "current" selection also ends up here when the
            // working domain has no descendants.
            if (values.size() == 1)
            {
                String value = values.get(0);

                if (!StringUtils.isEmpty(value))
                {
                    Map<String, Object> namedParamValue = new HashMap<String, Object>();

                    // Now handle condition logic
                    Condition retCond = null;
                    // The case-insensitive operator compares lower(property) with the lower-cased
                    // ID. Any other operator compares the ID exactly.
                    if (this.getOperator() == CategoryOperator.CONTAINS_CASE_INSENSITIVE)
                    {
                        List<Expression> exprList = new ArrayList<Expression>();
                        exprList.add(PropertyRef.parse(propertyName));
                        retCond = new ComparisonCondition(ComparisonCondition.Operator.EQUALS,
                            new FunctionExpression("lower", exprList), new VariableExpression(":"
                                + propertyName.replace(".", "_") + "_" + suffix));
                        namedParamValue.put(propertyName.replace(".", "_") + "_" + suffix, value
                            .toLowerCase());

                    } else
                    {
                        retCond = new ComparisonCondition(ComparisonCondition.Operator.EQUALS,
                            PropertyRef.parse(propertyName), new VariableExpression(":"
                                + propertyName.replace(".", "_") + "_" + suffix));
                        namedParamValue.put(propertyName.replace(".", "_") + "_" + suffix, value);
                    }

                    retVal = new Pair<Condition, Map<String, Object>>(retCond, namedParamValue);
                }
            } else
            {
                // With several IDs, each gets an indexed parameter and the operator is not
                // consulted, so the IN compares IDs exactly. For working domain d with children d1
                // and d2, on property "p.domain" with suffix "s", the condition is p.domain IN
                // (:p_domain_s_0, :p_domain_s_1, :p_domain_s_2), bound to d, d1 and d2.
                Map<String, Object> namedParamValue = new HashMap<String, Object>();
                List<Expression> expressionList = new LinkedList<Expression>();
                int i = 0;
                for (String value : values)
                {
                    expressionList.add(new VariableExpression(":" + propertyName.replace(".", "_")
                        + "_" + suffix + "_" + i));
                    namedParamValue.put(propertyName.replace(".", "_") + "_" + suffix + "_" + i,
                        value);
                    i++;
                }
                InCondition retCond = new InCondition(PropertyRef.parse(propertyName), false,
                    expressionList);
                retVal = new Pair<Condition, Map<String, Object>>(retCond, namedParamValue);

            }
        }

        return retVal;
    }

    /**
     * Returns null for a null value or for "all". Otherwise it returns the IDs to match, with the
     * working domain first for "current".
     */
    private List<String> resolveValue()
    {
        List<String> retVal = null;
        if (super.getValue() != null)
        {
            switch (super.getValue().getType())
            {
                case current:
                    // working domain together with all its descendants
                    String currentDomain = SecurityContext.current().getWorkingDomainId();
                    List<Domain> domains = domainService.getChildDomainsDeep(currentDomain);
                    retVal = new LinkedList<String>();
                    retVal.add(currentDomain);
                    for (Domain domain : domains)
                    {
                        retVal.add(domain.getDomainId());
                    }
                    break;
                case domain:
                    retVal = Collections.singletonList(super.getValue().getValue());
                    break;
                case all:
                    retVal = null;
                    break;
                default:
                    // Reached only by a DOMAIN_TYPE constant that has no case above.
                    throw new IllegalArgumentException(
                        "All possible enums of type DOMAIN_TYPE has been named. This couldn't happen ("
                            + super.getValue().getType() + ").");
            }

        }
        return retVal;
    }
}
