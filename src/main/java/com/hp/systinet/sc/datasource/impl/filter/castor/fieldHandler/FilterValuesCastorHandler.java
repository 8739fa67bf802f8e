/*
 * Converts a FilterValues field to a FilterValuesHolder when writing and back through
 * getOriginalValue when reading; a value of any other type becomes null in either direction.
 */
package com.hp.systinet.sc.datasource.impl.filter.castor.fieldHandler;

import com.hp.systinet.sc.datasource.filter.FilterValues;
import com.hp.systinet.sc.datasource.impl.filter.castor.FilterValuesHolder;

import org.exolab.castor.mapping.GeneralizedFieldHandler;

public class FilterValuesCastorHandler extends GeneralizedFieldHandler {

    public FilterValuesCastorHandler() {
        super();
        // Turns off per-element iteration so the whole FilterValues, itself a list, is converted
        // as one object.
        setCollectionIteration(false);
    }

    @Override
    public Object convertUponGet(Object value) {
        FilterValuesHolder retVal = null;
        if (value instanceof FilterValues) {
            retVal = new FilterValuesHolder((FilterValues) value);
        }
        return retVal;
    }
    
    @Override
    public Object convertUponSet(Object value) {
        Object retVal = null;
        if (value instanceof FilterValuesHolder) {
            retVal = ((FilterValuesHolder) value).getOriginalValue();
        }
        return retVal;
    }

    @Override
    public Class getFieldType() {
        return FilterValues.class;
    }

}
