/* Stand-in for the HP SOA registry platform (stubs/): DQL statement model; toString() writes DQL that the parser reads back. */
package com.hp.systinet.dql.model;

/** EXISTS (select part); the select part sees the outer row. */
public class ExistsCondition extends Condition {
    private SelectPart selectPart;

    public ExistsCondition(SelectPart selectPart) {
        this.selectPart = selectPart;
    }

    public SelectPart getSelectPart() {
        return selectPart;
    }

    @Override
    public String toString() {
        return selectPart instanceof WrappedSelectPart ? "EXISTS " + selectPart : "EXISTS (" + selectPart + ")";
    }
}
