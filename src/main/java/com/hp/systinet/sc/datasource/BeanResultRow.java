/*
 * Result row exposing a single typed data object through getData.
 */
package com.hp.systinet.sc.datasource;

public interface BeanResultRow<T> {
    T getData();
}
