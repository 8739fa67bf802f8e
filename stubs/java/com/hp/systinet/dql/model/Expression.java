/* Stand-in for the HP SOA registry platform (stubs/): DQL statement model; toString() writes DQL that the parser reads back. */
package com.hp.systinet.dql.model;

/** A value in a select item, condition or ORDER BY item. */
public abstract class Expression {
}
