package com.hp.systinet.sc.datasource.filter;

import java.util.List;

/**
 * Filter values for filter usage. Abstract filter values.
 *
 *
 */
public interface FilterValues<T> extends List<ValueCondition<T>>, Cloneable {

    /**
     * Gets class of values handled by this object.
     *
     * @return type of values
     */
    public Class<T> getValueType();

    /**
     * Creates and adds new empty value (for typing in the filter UI). In UI this is a placeholder for a new inputted
     * value, when empty, then it is ignored. When typed,then it already counts with values specified in this instance.
     * E.g. if there are already specified three values and new value is created, then when created and specified through.
     * UI, then count of values is going to be four after its addition.
     *
     * @return created value condition
     */
    public ValueCondition<T> newValue();

    /**
     * Gets operator used for compounding multiple value conditions.
     *
     * @return compounding operator
     */
    public FilterValues.BooleanOperator getCompoundingOperator();

    /**
     * Sets compounding boolean operator {@link FilterValues.BooleanOperator}.
     *
     * @param compoundingOperator compounding operator
     */
    public void setCompoundingOperator(BooleanOperator compoundingOperator);

    /**
     * Gets list of all possible operators.
     *
     * @return list of {@link ValueOperator} instances
     */
    public List<ValueOperator> getAvailableOperators();

    /**
     * Gets default operator which will be set to each created condition unless otherwise specified.
     *
     * @return default operator
     */
    public ValueOperator getDefaultOperator();

    /**
     * Is filter values empty
     * 
     * @return <code>true</code> if filter is empty (no condition)
     */
    public boolean isFilterValuesEmpty();

    /**
     * Clones current object.
     *
     * @return clone of this instance
     * @throws CloneNotSupportedException when clone operation fails
     */
    public Object clone() throws CloneNotSupportedException;

    /**
     * Enumeration of all boolean operators.
     *
     *
     */
    public static enum BooleanOperator {
        /**
         * Combines the value conditions held in the list. Inside FilterValues, the simple name
         * BooleanOperator resolves to this nested enum, not to the operator class of the same
         * package. Elsewhere it must be written as FilterValues.BooleanOperator.
         */
        AND, OR;
    }

}
