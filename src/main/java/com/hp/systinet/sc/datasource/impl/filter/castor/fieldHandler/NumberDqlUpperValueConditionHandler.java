/*
 * Same string-to-number mapping as its parent, but aimed at the condition's upper bound: the
 * parent's string parsing now ends in setUpper, and getValue writes the upper bound's toString, or
 * null when it is unset.
 */
package com.hp.systinet.sc.datasource.impl.filter.castor.fieldHandler;

import com.hp.systinet.sc.datasource.impl.dql.condition.NumberDqlValueCondition;

public class NumberDqlUpperValueConditionHandler extends NumberDqlValueConditionHandler {

    @Override
    void setValue(Object object, Number number) {
        NumberDqlValueCondition ndvc = (NumberDqlValueCondition) object;
        ndvc.setUpper(number);
    }

    @Override
    public Object getValue(Object object) throws IllegalStateException {
        String retVal = null;
        if (object instanceof NumberDqlValueCondition) {
            NumberDqlValueCondition ndvc = (NumberDqlValueCondition) object;
            if (ndvc.getUpper() != null) {
                retVal = ndvc.getUpper().toString();
            }
        }
        return retVal;
    }

}
