/*
 * Castor handler that writes a number condition's value as its toString text and reads text back
 * by calling the value type's String constructor. The two-argument setValue is the hook a subclass
 * overrides to choose which field receives the parsed number.
 */
package com.hp.systinet.sc.datasource.impl.filter.castor.fieldHandler;

import com.hp.systinet.sc.datasource.impl.dql.condition.NumberDqlValueCondition;

import java.lang.reflect.Constructor;

import org.exolab.castor.mapping.AbstractFieldHandler;

public class NumberDqlValueConditionHandler extends AbstractFieldHandler {

    @Override
    public Object getValue(Object object) throws IllegalStateException {
        String retVal = null;
        if (object instanceof NumberDqlValueCondition) {
            NumberDqlValueCondition ndvc = (NumberDqlValueCondition) object;
            if (ndvc.getValue() != null) {
                retVal = ndvc.getValue().toString();
            }
        }
        return retVal;
    }

    @Override
    public Object newInstance(Object parent) throws IllegalStateException {
        // Both newInstance forms return null, so this handler never creates objects.
        return null;
    }

    @Override
    public Object newInstance(Object parent, Object[] args) throws IllegalStateException {
        return null;
    }

    @Override
    public void resetValue(Object object) throws IllegalStateException, IllegalArgumentException {
    }

    @Override
    public void setValue(Object object, Object value) throws IllegalStateException,
            IllegalArgumentException {
        if (object instanceof NumberDqlValueCondition) {
            if (value instanceof String) {
                Number number;
                try {
                    // Needs a public String constructor on the value type, as Integer or Long
                    // have; "42" with Long gives Long 42. Any failure, including bad text, becomes
                    // IllegalArgumentException.
                    Constructor constructor = ((NumberDqlValueCondition) object).getValueType().getConstructor(String.class);
                    number = (Number) constructor.newInstance(new String[] {(String) value});
                    setValue(object,number);
                } catch (Exception e) {
                    throw new IllegalArgumentException(e);
                }
            }
        }
    }

    /**
     * Overridden by the upper-bound handler to call setUpper instead.
     */
    void setValue(Object object, Number number) {
        NumberDqlValueCondition ndvc = (NumberDqlValueCondition) object;
        ndvc.setValue(number);
    }

}
