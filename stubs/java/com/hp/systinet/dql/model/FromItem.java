/* Stand-in for the HP SOA registry platform (stubs/): DQL statement model; toString() writes DQL that the parser reads back. */
package com.hp.systinet.dql.model;

/** An item of the FROM clause: an artifact type, a join or a fixed property. */
public abstract class FromItem {
}
