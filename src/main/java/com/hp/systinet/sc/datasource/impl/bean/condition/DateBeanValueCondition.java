package com.hp.systinet.sc.datasource.impl.bean.condition;

import com.hp.systinet.sc.datasource.filter.DateOperator;
import com.hp.systinet.sc.datasource.filter.ValueOperator;
import com.hp.systinet.sc.datasource.impl.filter.ValueRangeImpl;
import com.hp.systinet.sc.datasource.impl.util.DateOperatorConverter;
import com.hp.systinet.sc.datasource.impl.util.DateValueConverter;

import java.util.Date;
import java.util.List;

/**
 * Implements a date value condition useful for a bean datasource. This condition reuses the implementation of the
 * number condition. The date values are converted to long values and then the number value condition is used to
 * do the condition check.
 *
 */
public class DateBeanValueCondition<T extends Date> extends ValueRangeImpl<T> implements BeanValueCondition<T> {

    public DateBeanValueCondition(Class<T> valueType, List<ValueOperator> availableOperators, ValueOperator defaultOperator) {
        super(valueType, availableOperators, defaultOperator);
    }

    public boolean accept(T propertyValue) {
        // A fresh number condition is built from the current operator, value and upper bound on
        // every call, so it always reflects later changes; the operator must be a DateOperator, or
        // the cast fails.
        NumberBeanValueCondition<Long> vc = new NumberBeanValueCondition<Long>(Long.class, getAvailableOperators(), DateOperatorConverter.toNumberOperator((DateOperator)getOperator()));
        if (getValue() != null) {
            vc.setValue(DateValueConverter.toNumberValue(getValue(), (DateOperator) getOperator()));
        }

        if (getUpper() != null) {
            vc.setUpper(DateValueConverter.toNumberValue(getUpper(), (DateOperator) getOperator()));
        }

        // Dates are compared as epoch milliseconds; a null date is passed as null, which the
        // number condition always rejects.
        return vc.accept(propertyValue == null ? null : propertyValue.getTime());
    }



}
