package com.hp.systinet.sc.datasource.impl.bean.condition;

import com.hp.systinet.sc.datasource.filter.BooleanOperator;
import com.hp.systinet.sc.datasource.filter.GenericOperator;
import com.hp.systinet.sc.datasource.filter.ValueOperator;
import com.hp.systinet.sc.datasource.impl.filter.SimpleValueImpl;

import java.util.List;

/**
 * Implements the raw BeanValueCondition, so accept takes any Object; a value that is not a Boolean
 * is compared through its own equals and does not match.
 */
public class BooleanBeanValueCondition<T extends Boolean> extends SimpleValueImpl<T> implements BeanValueCondition {


    public BooleanBeanValueCondition(Class<T> valueType, List<ValueOperator> availableOperators, ValueOperator defaultOperator) {
        super(valueType, availableOperators, defaultOperator);
    }


    /** Checks whether a given boolean expression matches the condition of this BeanValueCondition.
    * @param propertyValue the boolean expression
    * @return <code>false</code> if propertyValue does not match the condition of this BeanValueCondition. Otherwise <code>true</code> is returned
    */
    public boolean accept(Object propertyValue) {
        Boolean value = getValue();
        // IS_NULL matches only a null property value and rejects every non-null one.
        if (propertyValue == null && this.getOperator() == GenericOperator.IS_NULL) {
            return true;
        }

        if (propertyValue != null && this.getOperator() == GenericOperator.IS_NULL) {
            return false;
        }
        
        if (propertyValue != null && this.getOperator() == BooleanOperator.EQUALS) {
            return propertyValue.equals(value);
        }
        if (propertyValue != null && this.getOperator() == BooleanOperator.NOT_EQUALS) {
            return !propertyValue.equals(value);
        }

        // A null property value under EQUALS or NOT_EQUALS, and any other operator, is rejected.
        return false;

    }


}
