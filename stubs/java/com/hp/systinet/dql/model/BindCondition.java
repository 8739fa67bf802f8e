/* Stand-in for the HP SOA registry platform (stubs/): DQL statement model; toString() writes DQL that the parser reads back. */
package com.hp.systinet.dql.model;

/** USING relation: the relation property path; alias names the from item the path starts at when the path does not name one. */
public class BindCondition {
    private PropertyRef relation;
    private String alias;

    public BindCondition(PropertyRef relation, String alias) {
        this.relation = relation;
        this.alias = alias;
    }

    public PropertyRef getRelation() {
        return relation;
    }

    public String getAlias() {
        return alias;
    }

    @Override
    public String toString() {
        return "USING " + relation;
    }
}
