/* Stand-in for the HP SOA registry platform (stubs/): DQL statement model; toString() writes DQL that the parser reads back. */
package com.hp.systinet.dql.model;

import java.util.ArrayList;
import java.util.List;

/** CASE WHEN condition THEN expression ... [ELSE expression] END. */
public class CaseExpression extends Expression {
    private final List<WhenClause> whenClauses = new ArrayList<WhenClause>();
    private Expression elseExpression;

    public void addWhenClause(WhenClause whenClause) {
        whenClauses.add(whenClause);
    }

    public List<WhenClause> getWhenClauses() {
        return whenClauses;
    }

    public Expression getElseExpression() {
        return elseExpression;
    }

    public void setElseExpression(Expression elseExpression) {
        this.elseExpression = elseExpression;
    }

    @Override
    public String toString() {
        StringBuilder b = new StringBuilder("CASE");
        for (WhenClause w : whenClauses) {
            b.append(' ').append(w);
        }
        if (elseExpression != null) {
            b.append(" ELSE ").append(elseExpression);
        }
        return b.append(" END").toString();
    }
}
