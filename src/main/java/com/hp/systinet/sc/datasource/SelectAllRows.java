/*
 * Exposes ids of all rows and a setter for the id column.
 */
package com.hp.systinet.sc.datasource;

import java.util.Collection;

public interface SelectAllRows<T> {
    Collection<T> getAllIds();

    void setIdQueryColumn(String column);
}
