/* Stand-in for the HP SOA registry platform (stubs/): DQL statement model; toString() writes DQL that the parser reads back. */
package com.hp.systinet.dql.model;

/** expression1 operator expression2. */
public class ComparisonCondition extends Condition {
    public enum Operator {
        EQUALS("="), NOTEQUALS("<>"), LESS("<"), LESSOREQUALS("<="), GREATER(">"), GREATEROREQUALS(">=");

        private final String symbol;

        Operator(String symbol) {
            this.symbol = symbol;
        }

        public String getSymbol() {
            return symbol;
        }
    }

    private Operator operator;
    private Expression expression1;
    private Expression expression2;

    public ComparisonCondition(Operator operator, Expression expression1, Expression expression2) {
        this.operator = operator;
        this.expression1 = expression1;
        this.expression2 = expression2;
    }

    public Operator getOperator() {
        return operator;
    }

    public Expression getExpression1() {
        return expression1;
    }

    public Expression getExpression2() {
        return expression2;
    }

    @Override
    public String toString() {
        return expression1 + " " + operator.getSymbol() + " " + expression2;
    }
}
