/*
 * Orders columns by alias in natural String order, for setColumns.
 */
package com.hp.systinet.sc.datasource;

import java.util.Comparator;

public class ColumnComparator implements Comparator<Column> {
    public int compare(Column o1, Column o2) {
        return o1.getAlias().compareTo(o2.getAlias());
    }
}
