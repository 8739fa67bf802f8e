package com.hp.systinet.sc.datasource.impl.bean.condition;

import com.hp.systinet.sc.datasource.filter.NumberOperator;
import com.hp.systinet.sc.datasource.filter.ValueOperator;
import com.hp.systinet.sc.datasource.impl.filter.ValueRangeImpl;

import java.util.List;

/**
 * Implements a number value condition useful for a bean datasource. A number value condition
 * accepts a certain value. The accept method returns true if the validated value matches the
 * internally contained value condition (depending on the operator) and false if the value
 * conditions does not match.
 *
 */
public class NumberBeanValueCondition<T extends Number> extends ValueRangeImpl<T> implements BeanValueCondition<T> {


    public NumberBeanValueCondition(Class<T> valueType, List<ValueOperator> availableOperators, ValueOperator defaultOperator) {
        super(valueType, availableOperators, defaultOperator);

    }


    /**
     * Absolute tolerance for EQUALS: 1.0 and 1.0005 differ by 0.0005 and match, while 1.0 and
     * 1.002 differ by 0.002 and do not.
     */
    private static final double ALLOWED_EQUALS_ERROR = 0.001;

    public boolean accept(T propertyValue) {
        T value = getValue();
        // A missing property value or a missing condition value never matches, whatever the
        // operator.
        if (propertyValue == null ||  value == null) return false;
        if(NumberOperator.EQUALS == getOperator()) {
            // Greater minus smaller gives the absolute difference without calling Math.abs.
            double greater = value.doubleValue() > propertyValue.doubleValue() ? value.doubleValue() : propertyValue.doubleValue();
            double smaller = value.doubleValue() < propertyValue.doubleValue() ? value.doubleValue() : propertyValue.doubleValue();
            double d =  greater - smaller;
            if (d <= ALLOWED_EQUALS_ERROR) {
                return true;
            }
        } else if(NumberOperator.MORE == getOperator()) {
            // The stored value is the bound, so MORE accepts property values strictly above it.
            return (value.doubleValue() < propertyValue.doubleValue());
        } else if(NumberOperator.MORE_OR_EQUAL == getOperator()) {
            return (value.doubleValue() <= propertyValue.doubleValue());
        } else if(NumberOperator.LESS == getOperator()) {
            return (value.doubleValue() > propertyValue.doubleValue());
        } else if(NumberOperator.LESS_OR_EQUAL == getOperator()) {
            return (value.doubleValue() >= propertyValue.doubleValue());
        } else if(NumberOperator.BETWEEN == getOperator()) {
            T upperVal = getUpper();
            // BETWEEN is inclusive at both ends and fails when no upper bound is set; with value 1
            // and upper 5, both 1 and 5 are accepted.
            return ((value.doubleValue() <= propertyValue.doubleValue()) && upperVal != null && (upperVal.doubleValue() >= propertyValue.doubleValue()));
        }

        // EQUALS outside the tolerance and any operator not listed end here as no match.
        return false;
   }
}
