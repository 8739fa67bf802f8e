/* Stand-in for the HP SOA registry platform (stubs/): DQL query service API. */
package com.hp.systinet.dql;

import com.hp.systinet.dql.model.DqlStatement;

import java.util.LinkedHashMap;
import java.util.Map;

/** A statement to run, its named arguments (keys without the colon) and an optional page. */
public class DqlRequest {
    private final DqlStatement dqlStatement;
    private final Map<String, Object> namedArgs = new LinkedHashMap<String, Object>();
    private Pagination pagination;

    public DqlRequest(DqlStatement dqlStatement) {
        this.dqlStatement = dqlStatement;
    }

    public DqlStatement getDqlStatement() {
        return dqlStatement;
    }

    public Map<String, Object> getNamedArgs() {
        return namedArgs;
    }

    public void addNamedArgs(Map<String, ?> args) {
        if (args != null) {
            namedArgs.putAll(args);
        }
    }

    public Pagination getPagination() {
        return pagination;
    }

    public void setPagination(Pagination pagination) {
        this.pagination = pagination;
    }
}
