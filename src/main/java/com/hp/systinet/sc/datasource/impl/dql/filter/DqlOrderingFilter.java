/*
 * Produces an order-by item plus its named variable values, built with the given non-null suffix.
 */
package com.hp.systinet.sc.datasource.impl.dql.filter;

import com.hp.systinet.annotation.NotNull;
import com.hp.systinet.dql.model.OrderByItem;
import com.hp.systinet.lang.Pair;

import java.util.Map;

public interface DqlOrderingFilter {
    Pair<OrderByItem, Map<String, Object>> createOrder(@NotNull String suffix);
}
