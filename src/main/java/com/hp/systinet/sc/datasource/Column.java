package com.hp.systinet.sc.datasource;

/**
 * Column of a data source: the name of the property (or query expression) it shows and the alias
 * the rows and the column metadata use for it.
 */
public class Column implements Cloneable {

    // property name or query expression
    private String name;

    // name of the column in the result
    private String alias;

    public Column(String name, String alias) {
        this.name = name;
        this.alias = alias;
    }

    /**
     * Returns name of the property or query expression.
     */
    public String getName() {
        return name;
    }

    /**
     * Returns alias of the column in the result.
     */
    public String getAlias() {
        return alias;
    }

    /**
     * A shallow copy. The clone shares the name and alias strings, and Column has no setters, so
     * neither copy can change the other.
     */
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

}
