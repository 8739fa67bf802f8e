/* Stand-in for the HP SOA registry platform (stubs/): DQL statement model; toString() writes DQL that the parser reads back. */
package com.hp.systinet.dql.model;

/** expression [AS alias]; the alias is kept as written (e.g. with its double quotes). A hidden item is computed (e.g. for ordering) but not returned. */
public class SelectItem {
    private Expression expression;
    private String alias;
    private boolean hidden;

    public SelectItem(Expression expression, String alias) {
        this(expression, alias, false);
    }

    public SelectItem(Expression expression, String alias, boolean hidden) {
        this.expression = expression;
        this.alias = alias;
        this.hidden = hidden;
    }

    public Expression getExpression() {
        return expression;
    }

    public void setExpression(Expression expression) {
        this.expression = expression;
    }

    public String getAlias() {
        return alias;
    }

    public boolean isHidden() {
        return hidden;
    }

    @Override
    public String toString() {
        return alias == null ? expression.toString() : expression + " AS " + alias;
    }
}
