/* Stand-in for the HP SOA registry platform (stubs/): DQL statement model; toString() writes DQL that the parser reads back. */
package com.hp.systinet.dql.model;

/** expression [NOT] LIKE pattern [ESCAPE 'c']; the escape is kept as written, e.g. '\'. */
public class LikeCondition extends Condition {
    private Expression expression;
    private Expression pattern;
    private boolean not;
    private String escape;

    public LikeCondition(Expression expression, Expression pattern) {
        this(expression, pattern, false);
    }

    public LikeCondition(Expression expression, Expression pattern, boolean not) {
        this.expression = expression;
        this.pattern = pattern;
        this.not = not;
    }

    public Expression getExpression() {
        return expression;
    }

    public Expression getPattern() {
        return pattern;
    }

    public boolean isNot() {
        return not;
    }

    public String getEscape() {
        return escape;
    }

    public void setEscape(String escape) {
        this.escape = escape;
    }

    @Override
    public String toString() {
        String text = expression + (not ? " NOT LIKE " : " LIKE ") + pattern;
        if (escape != null) {
            text += " ESCAPE " + (escape.startsWith("'") ? escape : DqlText.quote(escape));
        }
        return text;
    }
}
