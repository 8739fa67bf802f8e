/*
 * Value list whose new entries are single-value conditions built with this list's value class,
 * operator set and default operator.
 */
package com.hp.systinet.sc.datasource.impl.filter;

import com.hp.systinet.sc.datasource.filter.ValueCondition;
import com.hp.systinet.sc.datasource.filter.ValueOperator;

import java.util.List;

public class FilterValuesImpl<T> extends AbstractFilterValues<T> {

    private static final long serialVersionUID = 1L;

    public FilterValuesImpl(Class<T> listType, List<ValueOperator> availableOperators,
            ValueOperator defaultOperator) {
        super(listType, availableOperators, defaultOperator);
    }

    /**
     * The allowed operators come from defaultOperator.getAll(), so the default operator decides
     * the whole set.
     */
    public FilterValuesImpl(Class<T> listType, ValueOperator defaultOperator) {
        super(listType, defaultOperator.getAll(), defaultOperator);
    }

    /**
     * Only builds the entry; it is not added to this list.
     */
    public ValueCondition<T> newValue() {
        return new SimpleValueImpl<T>(getValueType(), getAvailableOperators(), getDefaultOperator());
    }

}
