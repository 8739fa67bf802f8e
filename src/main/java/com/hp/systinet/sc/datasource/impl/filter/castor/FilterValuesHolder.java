/*
 * Plain form of a FilterValues list for mapping, keeping the entries as a raw list plus the
 * joining operator, with getOriginalValue turning them back into a FilterValues.
 */
package com.hp.systinet.sc.datasource.impl.filter.castor;

import com.hp.systinet.sc.datasource.filter.FilterValues;
import com.hp.systinet.sc.datasource.filter.ValueCondition;
import com.hp.systinet.sc.datasource.impl.filter.FilterValuesImpl;

import java.util.List;

public class FilterValuesHolder {

    private FilterValues filterValues;
    private List values;
    private FilterValues.BooleanOperator operator;

    public FilterValuesHolder() {

    }

    /**
     * The given list doubles as values, and the original is kept so getOriginalValue returns it
     * with only the operator reapplied.
     */
    public FilterValuesHolder(FilterValues filterValues) {
        setValues(filterValues);
        setOperator(filterValues.getCompoundingOperator());
        this.filterValues = filterValues;
        values = filterValues;
    }

    public FilterValues getOriginalValue() {
        // With no original, a FilterValuesImpl is built from the first entry's value type and
        // operator, whose getAll() gives the allowed set, then filled with every entry; a null or
        // empty list yields null.
        if (filterValues == null && values != null && !values.isEmpty()) {
            ValueCondition first = (ValueCondition) values.get(0);
            filterValues = new FilterValuesImpl(first.getValueType(), first.getOperator());
            filterValues.addAll(values);
        }
        // A stored operator is applied on each call and overrides the list's own.
        if (operator != null && filterValues != null) {
            filterValues.setCompoundingOperator(operator);
        }
        return filterValues;
    }

    /**
     * @return the values
     */
    public List getValues() {
        return values;
    }

    /**
     * @param values
     *            the values to set
     */
    public void setValues(List values) {
        this.values = values;
    }

    /**
     * @return the operator
     */
    public FilterValues.BooleanOperator getOperator() {
        return operator;
    }

    /**
     * @param operator
     *            the operator to set
     */
    public void setOperator(FilterValues.BooleanOperator operator) {
        this.operator = operator;
    }

}
