/* Stand-in for the HP SOA registry platform (stubs/): DQL statement model; toString() writes DQL that the parser reads back. */
package com.hp.systinet.dql.model;

/** NULL. */
public class NullExpression extends Expression {
    @Override
    public String toString() {
        return "NULL";
    }
}
