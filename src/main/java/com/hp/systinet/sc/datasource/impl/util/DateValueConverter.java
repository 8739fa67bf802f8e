/*
 * Converts date filter values into epoch milliseconds. For LESS_FROM_CURRENT, the date is treated
 * as a time span and converted into a cut-off point before the current time.
 */
package com.hp.systinet.sc.datasource.impl.util;

import com.hp.systinet.sc.datasource.filter.DateOperator;

import java.util.Calendar;
import java.util.Date;

/**
 * Utility class responsible for translating of date values.
 *
 */
public final class DateValueConverter {

    private DateValueConverter() {
    }
    
    public static long toNumberValue(Date value, DateOperator operator) {
        if (DateOperator.LESS_FROM_CURRENT == operator) {
            return transfomValueForLessFromCurrent(value).getTime();
        } else {
            return value.getTime();
        }
    }
    
    /**
     * Reads the fields through a Calendar in the default time zone and rejects values with
     * non-zero milliseconds, seconds or minutes.
     */
    private static Date transfomValueForLessFromCurrent(Date date) throws IllegalArgumentException {
        //each value of criteria generated for "LESS FROM CURRENT" opertaion
        //must have 0 milliseconds, seconds and minutes.
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        if (!((cal.get(Calendar.MILLISECOND) == 0) 
                && (cal.get(Calendar.SECOND) == 0)
                && (cal.get(Calendar.MINUTE) == 0)
                )) {
            throw new IllegalArgumentException(
                    "Operation LESS_FROM_CURRENT requires specially created values, " +
                    "which has 0 miliseconda, seconnds, minutes and hours. " +
                    "Value " + date + " doesn't satisfy this.");
        }
        // A value of 7,200,000 ms (two hours) gives now minus 7,200,000, a point two hours ago.
        // Combined with the MORE operator, this matches dates newer than that point.
        return new Date(System.currentTimeMillis() - date.getTime());
    }
    
}
