/*
 * Translates date filter operators into number operators, so that date criteria can be compared as
 * millisecond values. The mapping is built once in a static initializer and then only read.
 */
package com.hp.systinet.sc.datasource.impl.util;

import com.hp.systinet.sc.datasource.filter.DateOperator;
import com.hp.systinet.sc.datasource.filter.NumberOperator;
import com.hp.systinet.sc.datasource.filter.ValueOperator;

import java.util.HashMap;
import java.util.Map;

/**
 * Utility class responsible for translation of date operators into number operators.
 *
 */
public final class DateOperatorConverter {
    
    private DateOperatorConverter() {
    }
    
    static private final Map<DateOperator, NumberOperator> operatorMapping;

    public static ValueOperator toNumberOperator(ValueOperator operator) {
        // IS_NULL is returned unchanged. Any other operator missing from the map yields null.
        return DateOperator.IS_NULL == operator ? operator : operatorMapping.get(operator);
    }
    
    static {
        operatorMapping = new HashMap<DateOperator, NumberOperator>();
        operatorMapping.put(DateOperator.LESS, NumberOperator.LESS);
        operatorMapping.put(DateOperator.LESS_OR_EQUAL, NumberOperator.LESS_OR_EQUAL);
        operatorMapping.put(DateOperator.MORE, NumberOperator.MORE);
        operatorMapping.put(DateOperator.EQUALS, NumberOperator.EQUALS);
        operatorMapping.put(DateOperator.BETWEEN, NumberOperator.BETWEEN);
        // DateValueConverter turns a LESS_FROM_CURRENT value into "now minus the value". A date
        // less than that span before now is therefore later than the cut-off, hence MORE.
        operatorMapping.put(DateOperator.LESS_FROM_CURRENT, NumberOperator.MORE);
        operatorMapping.put(DateOperator.MORE_OR_EQUAL, NumberOperator.MORE_OR_EQUAL);
    }
    
}
