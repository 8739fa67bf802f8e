package com.hp.systinet.sc.datasource;

/**
 * One possible value of a column, with the label a user interface shows for it.
 */
public class ColumnValue {

    private Object value;

    private String label;

    /**
     * Both values are stored as given, null included.
     */
    public ColumnValue(Object value, String label) {
        this.value = value;
        this.label = label;
    }

    /**
     * Returns the value.
     */
    public Object getValue() {
        return value;
    }

    /**
     * Returns the label of the value.
     */
    public String getLabel() {
        return label;
    }

}
