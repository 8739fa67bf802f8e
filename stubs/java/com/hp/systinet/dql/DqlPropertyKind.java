/* Stand-in for the HP SOA registry platform (stubs/): DQL query service API. */
package com.hp.systinet.dql;

/** What a result column reads: a model property, a sub-property of one, a system (virtual) property or a computed value. */
public enum DqlPropertyKind {
    ModelProperty, ModelSubProperty, VirtualProperty, ComputedProperty
}
