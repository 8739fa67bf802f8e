/* Stand-in for the HP SOA registry platform (stubs/): DQL statement model; toString() writes DQL that the parser reads back. */
package com.hp.systinet.dql.model;

/** ( select part ). */
public class WrappedSelectPart extends SelectPart {
    private SelectPart selectPart;

    public WrappedSelectPart(SelectPart selectPart) {
        this.selectPart = selectPart;
    }

    public SelectPart getSelectPart() {
        return selectPart;
    }

    @Override
    public String toString() {
        return "(" + selectPart + ")";
    }
}
