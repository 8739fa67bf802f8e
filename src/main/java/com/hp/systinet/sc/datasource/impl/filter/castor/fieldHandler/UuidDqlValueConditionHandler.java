/*
 * Castor handler that writes a UUID condition's value as its toString text and reads text back
 * through PropertiesUtil.toUuid into the condition. Non-matching objects or non-string values are
 * ignored on read and give null on write.
 */
package com.hp.systinet.sc.datasource.impl.filter.castor.fieldHandler;

import com.hp.systinet.repository.sdm.properties.Uuid;
import com.hp.systinet.repository.util.PropertiesUtil;
import com.hp.systinet.sc.datasource.impl.dql.condition.UuidDqlValueCondition;

import org.exolab.castor.mapping.AbstractFieldHandler;

public class UuidDqlValueConditionHandler extends AbstractFieldHandler {


    @Override
    public Object getValue(Object object) throws IllegalStateException {
        String retVal = null;
        if (object instanceof UuidDqlValueCondition) {
            UuidDqlValueCondition udvc = (UuidDqlValueCondition) object;
            if (udvc.getValue() != null) {
                retVal = udvc.getValue().toString();
            }
        }
        return retVal;
    }

    @Override
    public Object newInstance(Object parent) throws IllegalStateException {
        // Never creates an instance; both forms return null.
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
        if (object instanceof UuidDqlValueCondition) {
            if (value instanceof String) {
                Uuid uuid;

                try {
                    // Any exception from parsing or storing is rethrown as
                    // IllegalArgumentException with the cause attached.
                    uuid = PropertiesUtil.toUuid((String)value);
                    setValue(object,uuid);
                } catch (Exception e) {
                    throw new IllegalArgumentException(e);
                }
            }
        }
    }

    /**
     * Package-private hook that holds the assignment apart from the string parsing.
     */
    void setValue(Object object, Uuid uuid) {
        UuidDqlValueCondition udvc = (UuidDqlValueCondition) object;
        udvc.setValue(uuid);
    }

}
