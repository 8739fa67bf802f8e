package com.hp.systinet.sc.datasource;

import java.util.HashMap;
import java.util.Map;

/**
 * Row of results. Accessible by column alias. DataSource specific.
 * 
 */
public class ResultRow extends HashMap<String, Object> implements Map<String, Object> {
    private static final long serialVersionUID = 1L;

    /**
     * Copies the entries; later changes to the given map are not seen, and a null map throws.
     */
    public ResultRow(Map<String, Object> map) {
        putAll(map);
    }
}
