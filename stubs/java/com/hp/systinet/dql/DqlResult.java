/* Stand-in for the HP SOA registry platform (stubs/): DQL query service API. */
package com.hp.systinet.dql;

import java.util.List;
import java.util.Map;

/** The rows of a page (each a DqlResultRow), their column metadata and where the page lies. */
public class DqlResult {
    private final List<Map<String, Object>> data;
    private final DqlResultMetadata dqlResultMetadata;
    private final PaginationMetadata paginationMetadata;

    public DqlResult(List<Map<String, Object>> data, DqlResultMetadata dqlResultMetadata, PaginationMetadata paginationMetadata) {
        this.data = data;
        this.dqlResultMetadata = dqlResultMetadata;
        this.paginationMetadata = paginationMetadata;
    }

    public List<Map<String, Object>> getData() {
        return data;
    }

    public DqlResultMetadata getDqlResultMetadata() {
        return dqlResultMetadata;
    }

    public PaginationMetadata getPaginationMetadata() {
        return paginationMetadata;
    }
}
