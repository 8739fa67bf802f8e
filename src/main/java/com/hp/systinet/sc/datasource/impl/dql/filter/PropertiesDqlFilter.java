/*
 * Filters several properties with one set of values: each property name gets its own condition
 * built from the shared values, and the conditions are combined with the filter's compounding
 * operator. When the descriptor asks for order by relevance, prepareQuery adds a CASE column to
 * the select that ranks each row by the first property condition it matches. createOrder then
 * orders by that column through the same generated name.
 */
package com.hp.systinet.sc.datasource.impl.dql.filter;

import com.hp.systinet.dql.model.CaseExpression;
import com.hp.systinet.dql.model.Condition;
import com.hp.systinet.dql.model.LogicalCondition;
import com.hp.systinet.dql.model.OrderByItem;
import com.hp.systinet.dql.model.PropertyRef;
import com.hp.systinet.dql.model.SelectItem;
import com.hp.systinet.dql.model.StringExpression;
import com.hp.systinet.dql.model.Subselect;
import com.hp.systinet.dql.model.WhenClause;
import com.hp.systinet.lang.Pair;
import com.hp.systinet.sc.datasource.filter.FilterDescriptor;
import com.hp.systinet.sc.datasource.filter.FilterValues;
import com.hp.systinet.sc.datasource.filter.PropertiesFilterDescriptor;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * DQL filter used on fields search. It represents filter
 * for multiple fields.
 */
public class PropertiesDqlFilter<T> extends DqlPropertyFilterImpl<T> implements DqlFilter<T>, DqlOrderingFilter {

    public PropertiesDqlFilter(FilterDescriptor id, FilterValues<T> values) {
        super(id, values);
    }

    /**
     * Each property is qualified by the owner when there is one and gets its own suffix, so
     * parameter names do not clash. With owner a, names [name, description] and suffix s, the
     * conditions are built for a.name with s_0 and a.description with s_1. values must be an
     * AbstractDqlFilterValue.
     */
    public Pair<Condition, Map<String, Object>> getDqlFilterCondition(String suffix) {
        if (values.isFilterValuesEmpty()) {
            return null;
        }
        Map<String, Object> namedParamValue = new HashMap<String, Object>();
        LogicalCondition retCond = new LogicalCondition(getDqlCompoundingOperator());
        PropertiesFilterDescriptor fd = (PropertiesFilterDescriptor) getFilterDescriptor();
        int i = 0;
        for (String nextName : fd.getNames()) {
            String propertyName = fd.getOwner() != null ? fd.getOwner() + "." + nextName : nextName;
            Pair<Condition, Map<String, Object>> pair = ((AbstractDqlFilterValue) values).trasformMeIntoCondition(propertyName, suffix + "_" + (i++));
            retCond.addCondition(pair.getFirst());
            namedParamValue.putAll(pair.getSecond());
        }

        return new Pair<Condition, Map<String, Object>>(retCond, namedParamValue);
    }

    public Map<String, Object> prepareQuery(Subselect select) {
        if (!getValues().isFilterValuesEmpty() && (getFilterDescriptor() instanceof PropertiesFilterDescriptor)
                && ((PropertiesFilterDescriptor) getFilterDescriptor()).isOrderByRelevance()) {
            // The relevance id is both the parameter suffix and the column alias; createOrder
            // recomputes it, so the order item refers to this column.
            String suffix = createOrderByRelevanceId();
            Pair<Condition,Map<String,Object>> where = getDqlFilterCondition(suffix);

            CaseExpression caseExpression = new CaseExpression();
            int i = 1;
            // The cast holds because getDqlFilterCondition always returns a LogicalCondition once
            // the values are known to be non-empty.
            LogicalCondition logicalCondition = (LogicalCondition)where.getFirst();
            // WHEN clauses follow the order of the property names, so a row matching the first
            // property gets 1 and one matching only the second gets 2; a lower value means an
            // earlier-listed property matched.
            for(Condition condition:logicalCondition.getConditions()) {
                caseExpression.addWhenClause(new WhenClause(condition, new StringExpression(String.valueOf(i++), false)));
            }
            select.getSelectItems().add(new SelectItem(caseExpression, '"' + suffix + '"', true));

            // The parameters of the CASE conditions are returned so the caller can bind them with
            // the query.
            return where.getSecond();
        }
        return null;
    }

    /**
     * Names ["name", "description"] give "_name_description_order_by_relevance"; dots inside names
     * become underscores.
     */
    private String createOrderByRelevanceId() {
        PropertiesFilterDescriptor pfd = (PropertiesFilterDescriptor) getFilterDescriptor();
        StringBuffer id = new StringBuffer();
        for(String name:pfd.getNames()) {
             id.append("_").append(name);
        }
        id.append("_order_by_relevance");
        return id.toString().replace('.', '_');
    }

    /**
     * The suffix is not used, and no parameters are needed, so an empty map is returned; the id is
     * quoted to match the quoted select alias.
     */
    public Pair<OrderByItem, Map<String, Object>> createOrder(String suffix) {
        if ((getValues().isFilterValuesEmpty() || !(getFilterDescriptor() instanceof PropertiesFilterDescriptor)
                || !((PropertiesFilterDescriptor) getFilterDescriptor()).isOrderByRelevance()) ) {
            return null;
        } else {
            String id = createOrderByRelevanceId();
            return new Pair<OrderByItem, Map<String, Object>>(new OrderByItem(new PropertyRef('"' + id +'"')), Collections.EMPTY_MAP);
        }
    }
}
