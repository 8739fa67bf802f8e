package com.hp.systinet.sc.datasource.impl.filter;

import com.hp.systinet.sc.datasource.filter.ValueOperator;
import com.hp.systinet.sc.datasource.filter.ValueRange;

import java.util.List;

import org.springframework.util.ObjectUtils;

/**
 * Value condition with an upper bound, used by range operators (e.g. BETWEEN): the value is the
 * lower bound.
 */
public class ValueRangeImpl<T> extends SimpleValueImpl<T> implements ValueRange<T> {

    private T upper;

    /**
     * create new range of the given type with the default operator
     *
     * @param valueType
     * @param availableOperators
     * @param defaultOperator
     */
    public ValueRangeImpl(Class<T> valueType, List<ValueOperator> availableOperators,
            ValueOperator defaultOperator) {
        super(valueType, availableOperators, defaultOperator);
    }

    public T getUpper() {
        return upper;
    }

    public void setUpper(T upper) {
        // The upper bound gets the same type check as the lower value before it is stored.
        checkType(upper);
        this.upper = upper;
    }

    @Override
    public int hashCode() {
        // Adds the upper bound to the superclass hash, with null counting as 0. Ranges that are
        // equal by equals therefore hash alike.
        return 31 * super.hashCode() + ((upper == null) ? 0 : upper.hashCode());
    }

    @Override
    public boolean equals(Object obj) {
        if (!super.equals(obj)) {
            return false;
        }
        // The cast is reached only when super.equals returned true.
        @SuppressWarnings("unchecked")
        ValueRangeImpl<T> that = (ValueRangeImpl<T>) obj;
        return ObjectUtils.nullSafeEquals(upper, that.upper);
    }
}
