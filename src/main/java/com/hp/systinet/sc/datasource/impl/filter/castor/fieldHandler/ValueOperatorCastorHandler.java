/*
 * Maps an operator field to text and back: only GenericOperator values are written, as their
 * toString, and any other operator becomes null. Reading passes the string to
 * ValueOperator.valueOf, which has to accept the text toString produced.
 */
package com.hp.systinet.sc.datasource.impl.filter.castor.fieldHandler;

import com.hp.systinet.sc.datasource.filter.GenericOperator;
import com.hp.systinet.sc.datasource.filter.ValueOperator;

import org.exolab.castor.mapping.GeneralizedFieldHandler;

public class ValueOperatorCastorHandler extends GeneralizedFieldHandler {

    @Override
    public Object convertUponGet(Object value) {
        String retVal = null;
        if (value instanceof GenericOperator) {
            retVal = value.toString();
        }
        return retVal;
    }

    @Override
    public Object convertUponSet(Object value) {
        return ValueOperator.valueOf((String)value);
    }

    @Override
    public Class getFieldType() {
        return ValueOperator.class;
    }

}
