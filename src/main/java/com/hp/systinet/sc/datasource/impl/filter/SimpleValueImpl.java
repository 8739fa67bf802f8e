/*
 * Single filter condition: one value of a fixed class compared by one operator taken from an
 * allowed set. setValue type-checks the value against the stored class, setOperator rejects null
 * and operators outside the set, and isEmpty treats the null-test operators as complete without a
 * value. Equality and hashing use operator, value and value type but ignore the valid flag and the
 * operator set, and clone is a shallow Object.clone.
 */
package com.hp.systinet.sc.datasource.impl.filter;

import com.hp.systinet.sc.datasource.filter.GenericOperator;
import com.hp.systinet.sc.datasource.filter.L10nOperator;
import com.hp.systinet.sc.datasource.filter.OperatorRuntimeException;
import com.hp.systinet.sc.datasource.filter.ValueCondition;
import com.hp.systinet.sc.datasource.filter.ValueOperator;

import java.util.List;

import org.springframework.util.ObjectUtils;

public class SimpleValueImpl<T> implements ValueCondition<T> {

    private T value;

    private ValueOperator operator;

    private final List<ValueOperator> availableOperators;

    private final Class<T> valueType;

    /**
     * Defaults to false; only setValid changes it.
     */
    private boolean valid;

    /**
     * create new value of the given type with the default operator
     * 
     * @param valueType
     * @param availableOperators
     * @param defaultOperator
     */
    protected SimpleValueImpl(Class<T> valueType, List<ValueOperator> availableOperators,
            ValueOperator defaultOperator) {
        this.valueType = valueType;
        // The default operator is stored without the checks setOperator applies, so it does not
        // have to be in availableOperators.
        this.operator = defaultOperator;
        this.availableOperators = availableOperators;
    }

    public Class<T> getValueType() {
        return valueType;
    }

    public T getValue() {
        return value;
    }

    public void setValue(T value) {
        checkType(value);
        this.value = value;
    }

    public boolean isEmpty() {
        // A null value counts as empty unless the operator is IS_NULL or IS_NOT_NULL, which need
        // no operand; for example, null with IS_NULL is not empty.
        return (value == null && operator != GenericOperator.IS_NULL && operator != GenericOperator.IS_NOT_NULL);
    }

    protected void checkType(T value) {
        // Null always passes; a non-null value fails when valueType is null or is not a supertype
        // of the value's class, so an Integer against Number passes while a String against Number
        // throws ClassCastException.
        if (value != null
                && (valueType == null || !valueType.isAssignableFrom(value.getClass()))) {
            throw new ClassCastException("Cannot assign type " + value.getClass().getName()
                    + " to " + (valueType == null ? null : valueType.getName()));
        }
    }

    public boolean isValid() {
        return valid;
    }

    public void setValid(boolean valid) {
        this.valid = valid;
    }

    public ValueOperator getOperator() {
        return operator;
    }

    public void setOperator(ValueOperator operator) {
        if (operator == null) {
            throw new OperatorRuntimeException(new L10nOperator("operatorCannotBeNull"));
        }
        // Membership uses List.contains and so depends on the operators' equals; the error carries
        // the class names of the current and the rejected operator.
        if (!getAvailableOperators().contains(operator)) {
            throw new OperatorRuntimeException(new L10nOperator("cannotReplace", this.operator
                    .getClass().getName(), operator.getClass().getName()));
        }
        this.operator = operator;
    }

    public List<ValueOperator> getAvailableOperators() {
        return availableOperators;
    }

    @Override
    public String toString() {
        return operator == null ? "" : (operator.toString() + ' ' + value);
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((operator == null) ? 0 : operator.hashCode());
        result = prime * result + ((value == null) ? 0 : value.hashCode());
        result = prime * result + ((valueType == null) ? 0 : valueType.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        @SuppressWarnings("unchecked")
        SimpleValueImpl<T> that = (SimpleValueImpl<T>) obj;
        if (!ObjectUtils.nullSafeEquals(operator, that.operator)) {
            return false;
        }
        if (!ObjectUtils.nullSafeEquals(value, that.value)) {
            return false;
        }
        if (!ObjectUtils.nullSafeEquals(valueType, that.valueType)) {
            return false;
        }
        return true;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
