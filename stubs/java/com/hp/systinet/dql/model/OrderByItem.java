/* Stand-in for the HP SOA registry platform (stubs/): DQL statement model; toString() writes DQL that the parser reads back. */
package com.hp.systinet.dql.model;

/** expression [ASC|DESC]. */
public class OrderByItem {
    public enum Direction { ASC, DESC }

    private Expression expression;
    private Direction direction;

    public OrderByItem(Expression expression) {
        this(expression, Direction.ASC);
    }

    public OrderByItem(Expression expression, Direction direction) {
        this.expression = expression;
        this.direction = direction == null ? Direction.ASC : direction;
    }

    public Expression getExpression() {
        return expression;
    }

    public Direction getDirection() {
        return direction;
    }

    @Override
    public String toString() {
        return expression + " " + direction;
    }
}
