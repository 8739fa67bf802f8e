/* Stand-in for the HP SOA registry platform (stubs/): DQL query service API. */
package com.hp.systinet.dql;

import java.util.LinkedHashMap;

/** A result row: column name to value. */
public class DqlResultRow extends LinkedHashMap<String, Object> {
    private static final long serialVersionUID = 1L;
}
