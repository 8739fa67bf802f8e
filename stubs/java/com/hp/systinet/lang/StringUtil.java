/* Stand-in for the HP SOA registry platform (stubs/): string helpers. */
package com.hp.systinet.lang;

import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.commons.lang.builder.ToStringStyle;

public final class StringUtil {

    private StringUtil() {
    }

    /**
     * Describes an object by its class name and the values of its fields, e.g. "Paginator[first=0,count=10]".
     */
    public static String createToString(Object object) {
        if (object == null) {
            return "null";
        }
        return ToStringBuilder.reflectionToString(object, ToStringStyle.SHORT_PREFIX_STYLE);
    }
}
