/* Stand-in for the HP SOA registry platform (stubs/): DQL statement model; toString() writes DQL that the parser reads back. */
package com.hp.systinet.dql.model;

/** WHEN condition THEN expression. */
public class WhenClause {
    private Condition condition;
    private Expression result;

    public WhenClause(Condition condition, Expression result) {
        this.condition = condition;
        this.result = result;
    }

    public Condition getCondition() {
        return condition;
    }

    public Expression getResult() {
        return result;
    }

    @Override
    public String toString() {
        return "WHEN " + condition + " THEN " + result;
    }
}
