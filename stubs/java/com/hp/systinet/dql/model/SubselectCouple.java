/* Stand-in for the HP SOA registry platform (stubs/): DQL statement model; toString() writes DQL that the parser reads back. */
package com.hp.systinet.dql.model;

/** select part UNION select part. */
public class SubselectCouple extends SelectPart {
    private SelectPart selectPart1;
    private SelectPart selectPart2;

    public SubselectCouple(SelectPart selectPart1, SelectPart selectPart2) {
        this.selectPart1 = selectPart1;
        this.selectPart2 = selectPart2;
    }

    public SelectPart getSelectPart1() {
        return selectPart1;
    }

    public SelectPart getSelectPart2() {
        return selectPart2;
    }

    @Override
    public String toString() {
        return selectPart1 + " UNION " + selectPart2;
    }
}
