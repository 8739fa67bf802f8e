/* Stand-in for the HP SOA registry platform (stubs/): DQL statement model; toString() writes DQL that the parser reads back. */
package com.hp.systinet.dql.model;

import java.util.ArrayList;
import java.util.List;

/** A select part with the ORDER BY items of the whole statement. */
public class SelectStatement implements DqlStatement {
    private SelectPart selectPart;
    private List<OrderByItem> orderByItems = new ArrayList<OrderByItem>();

    public SelectStatement(SelectPart selectPart, List<OrderByItem> orderByItems) {
        this.selectPart = selectPart;
        setOrderByItems(orderByItems);
    }

    public SelectPart getSelectPart() {
        return selectPart;
    }

    public List<OrderByItem> getOrderByItems() {
        return orderByItems;
    }

    public void setOrderByItems(List<OrderByItem> orderByItems) {
        this.orderByItems = orderByItems == null ? new ArrayList<OrderByItem>() : orderByItems;
    }

    @Override
    public String toString() {
        StringBuilder b = new StringBuilder(selectPart.toString());
        if (!orderByItems.isEmpty()) {
            b.append(" ORDER BY ").append(DqlText.join(orderByItems, ", "));
        }
        return b.toString();
    }
}
