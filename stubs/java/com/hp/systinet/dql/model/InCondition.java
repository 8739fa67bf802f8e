/* Stand-in for the HP SOA registry platform (stubs/): DQL statement model; toString() writes DQL that the parser reads back. */
package com.hp.systinet.dql.model;

import java.util.ArrayList;
import java.util.List;

/** expression [NOT] IN (expression, ...). */
public class InCondition extends Condition {
    private Expression expression;
    private boolean not;
    private List<Expression> expressionList;

    public InCondition(Expression expression, boolean not, List<? extends Expression> expressionList) {
        this.expression = expression;
        this.not = not;
        this.expressionList = new ArrayList<Expression>(expressionList);
    }

    public Expression getExpression() {
        return expression;
    }

    public boolean isNot() {
        return not;
    }

    public List<Expression> getExpressionList() {
        return expressionList;
    }

    @Override
    public String toString() {
        return expression + (not ? " NOT IN (" : " IN (") + DqlText.join(expressionList, ", ") + ")";
    }
}
