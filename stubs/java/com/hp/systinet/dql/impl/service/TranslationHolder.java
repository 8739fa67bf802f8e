/* Stand-in for the HP SOA registry platform (stubs/): internal DQL query service API. */
package com.hp.systinet.dql.impl.service;

import com.hp.systinet.dql.DqlResultMetadata;

/** A translated request: the metadata of its result columns. */
public class TranslationHolder {
    private final DqlResultMetadata queryMetadata;

    public TranslationHolder(DqlResultMetadata queryMetadata) {
        this.queryMetadata = queryMetadata;
    }

    public DqlResultMetadata getQueryMetadata() {
        return queryMetadata;
    }
}
