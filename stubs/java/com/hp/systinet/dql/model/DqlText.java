/* Stand-in for the HP SOA registry platform (stubs/): DQL statement model; toString() writes DQL that the parser reads back. */
package com.hp.systinet.dql.model;

import java.util.Collection;

/** Helpers writing DQL text. */
final class DqlText {
    private DqlText() {
    }

    static String join(Collection<?> items, String separator) {
        StringBuilder b = new StringBuilder();
        for (Object item : items) {
            if (b.length() > 0) {
                b.append(separator);
            }
            b.append(item);
        }
        return b.toString();
    }

    static String quote(String value) {
        return "'" + value.replace("'", "''") + "'";
    }
}
