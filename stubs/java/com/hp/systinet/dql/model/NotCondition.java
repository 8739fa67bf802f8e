/* Stand-in for the HP SOA registry platform (stubs/): DQL statement model; toString() writes DQL that the parser reads back. */
package com.hp.systinet.dql.model;

/** NOT condition. */
public class NotCondition extends Condition {
    private Condition condition;

    public NotCondition(Condition condition) {
        this.condition = condition;
    }

    public Condition getCondition() {
        return condition;
    }

    @Override
    public String toString() {
        return condition instanceof LogicalCondition ? "NOT (" + condition + ")" : "NOT " + condition;
    }
}
