/* Stand-in for the HP SOA registry platform (stubs/): DQL statement model; toString() writes DQL that the parser reads back. */
package com.hp.systinet.dql.model;

/** expression IS [NOT] NULL. */
public class NullCondition extends Condition {
    private Expression expression;
    private boolean not;

    public NullCondition(Expression expression, boolean not) {
        this.expression = expression;
        this.not = not;
    }

    public Expression getExpression() {
        return expression;
    }

    public boolean isNot() {
        return not;
    }

    @Override
    public String toString() {
        return expression + (not ? " IS NOT NULL" : " IS NULL");
    }
}
