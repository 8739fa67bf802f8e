/* Stand-in for the HP SOA registry platform (stubs/): DQL statement model; toString() writes DQL that the parser reads back. */
package com.hp.systinet.dql.model;

import java.util.ArrayList;
import java.util.List;

/** SELECT items FROM items [WHERE condition]. */
public class Subselect extends SelectPart {
    private final List<SelectItem> selectItems = new ArrayList<SelectItem>();
    private final List<FromItem> fromItems = new ArrayList<FromItem>();
    private final List<Expression> groupByItems = new ArrayList<Expression>();
    private Condition whereCondition;

    public Subselect(List<SelectItem> selectItems, List<FromItem> fromItems, Condition whereCondition) {
        this.selectItems.addAll(selectItems);
        this.fromItems.addAll(fromItems);
        this.whereCondition = whereCondition;
    }

    public List<SelectItem> getSelectItems() {
        return selectItems;
    }

    public List<FromItem> getFromItems() {
        return fromItems;
    }

    public List<Expression> getGroupByItems() {
        return groupByItems;
    }

    public Condition getWhereCondition() {
        return whereCondition;
    }

    public void setWhereCondition(Condition whereCondition) {
        this.whereCondition = whereCondition;
    }

    @Override
    public String toString() {
        StringBuilder b = new StringBuilder("SELECT ").append(DqlText.join(selectItems, ", ")).append(" FROM ");
        boolean first = true;
        for (FromItem item : fromItems) {
            if (!first) {
                b.append(item instanceof Join ? " " : ", ");
            }
            b.append(item);
            first = false;
        }
        if (whereCondition != null) {
            b.append(" WHERE ").append(whereCondition);
        }
        return b.toString();
    }
}
