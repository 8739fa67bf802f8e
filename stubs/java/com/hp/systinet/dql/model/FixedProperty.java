/* Stand-in for the HP SOA registry platform (stubs/): DQL statement model; toString() writes DQL that the parser reads back. */
package com.hp.systinet.dql.model;

/** alias.property alias: one row per value of a (multi-valued) property. */
public class FixedProperty extends FromItem {
    private PropertyRef property;
    private String alias;

    public FixedProperty(PropertyRef property, String alias) {
        this.property = property;
        this.alias = alias;
    }

    public PropertyRef getProperty() {
        return property;
    }

    public String getAlias() {
        return alias;
    }

    @Override
    public String toString() {
        return alias == null ? property.toString() : property + " " + alias;
    }
}
