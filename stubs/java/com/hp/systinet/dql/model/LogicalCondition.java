/* Stand-in for the HP SOA registry platform (stubs/): DQL statement model; toString() writes DQL that the parser reads back. */
package com.hp.systinet.dql.model;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** condition AND|OR condition ...; no conditions means no restriction. */
public class LogicalCondition extends Condition {
    public enum Operator { AND, OR }

    private Operator operator;
    private final List<Condition> conditions = new ArrayList<Condition>();

    public LogicalCondition(Operator operator, Condition... conditions) {
        this.operator = operator;
        this.conditions.addAll(Arrays.asList(conditions));
    }

    public Operator getOperator() {
        return operator;
    }

    public List<Condition> getConditions() {
        return conditions;
    }

    public void addCondition(Condition condition) {
        conditions.add(condition);
    }

    @Override
    public String toString() {
        if (conditions.isEmpty()) {
            return "1 = 1";
        }
        StringBuilder b = new StringBuilder();
        for (Condition c : conditions) {
            if (b.length() > 0) {
                b.append(' ').append(operator).append(' ');
            }
            b.append(c instanceof LogicalCondition ? "(" + c + ")" : c.toString());
        }
        return b.toString();
    }
}
