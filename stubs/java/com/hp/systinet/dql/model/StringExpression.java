/* Stand-in for the HP SOA registry platform (stubs/): DQL statement model; toString() writes DQL that the parser reads back. */
package com.hp.systinet.dql.model;

/** 'string'; unicode marks a national string. */
public class StringExpression extends Expression {
    private String value;
    private boolean unicode;

    public StringExpression(String value, boolean unicode) {
        this.value = value;
        this.unicode = unicode;
    }

    public String getValue() {
        return value;
    }

    public boolean isUnicode() {
        return unicode;
    }

    @Override
    public String toString() {
        return DqlText.quote(value);
    }
}
