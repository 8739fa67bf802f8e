/* Stand-in for the HP SOA registry platform (stubs/): DQL statement model; toString() writes DQL that the parser reads back. */
package com.hp.systinet.dql.model;

/** 'string'; a national (unicode) string compares as any other here. */
public class StringExpression extends Expression {
    private String value;

    public StringExpression(String value, boolean unicode) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    @Override
    public String toString() {
        return DqlText.quote(value);
    }
}
