/*
 * Value list whose new entries are range conditions, created with the value class, operator set
 * and default operator stored in the list.
 */
package com.hp.systinet.sc.datasource.impl.filter;

import com.hp.systinet.sc.datasource.filter.ValueOperator;
import com.hp.systinet.sc.datasource.filter.ValueRange;

import java.util.List;

public class FilterValuesRangeImpl<T> extends AbstractFilterValues<T> {

    private static final long serialVersionUID = 1L;

    /**
     * The new range is returned without being added to this list.
     */
    public ValueRange<T> newValue() {
        return new ValueRangeImpl<T>(getValueType(), getAvailableOperators(), getDefaultOperator());
    }

    public FilterValuesRangeImpl(Class<T> valueType, List<ValueOperator> availableOperators,
            ValueOperator defaultOperator) {
        super(valueType, availableOperators, defaultOperator);
    }

    public FilterValuesRangeImpl(Class<T> valueType, ValueOperator defaultOperator) {
        // The allowed set is whatever defaultOperator.getAll() returns.
        super(valueType, defaultOperator.getAll(), defaultOperator);
    }

}
