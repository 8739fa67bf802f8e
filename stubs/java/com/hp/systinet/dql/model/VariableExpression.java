/* Stand-in for the HP SOA registry platform (stubs/): DQL statement model; toString() writes DQL that the parser reads back. */
package com.hp.systinet.dql.model;

/** :name, a named argument of the request. */
public class VariableExpression extends Expression {
    private String name;

    /** @param name the variable as written, with or without its leading colon */
    public VariableExpression(String name) {
        this.name = name.startsWith(":") ? name.substring(1) : name;
    }

    /** @return the name without the colon, the key of the request's named arguments */
    public String getNamedName() {
        return name;
    }

    @Override
    public String toString() {
        return ":" + name;
    }
}
