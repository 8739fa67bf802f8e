/* Stand-in for the HP SOA registry platform (stubs/): internal DQL query service API. */
package com.hp.systinet.dql.impl.service;

import com.hp.systinet.dql.DqlRequest;

/** Translates a request without running it, giving the metadata of its result columns. */
public interface InternalRepositoryQueryService {
    TranslationHolder getTranslation(DqlRequest request);
}
