/* Stand-in for the HP SOA registry platform (stubs/): a predicate choosing objects. */
package com.hp.systinet.lang;

public interface Filter<T> {

    /**
     * @return true when the object passes the filter
     */
    boolean accept(T object);
}
