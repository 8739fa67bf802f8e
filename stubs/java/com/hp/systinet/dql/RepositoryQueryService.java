/* Stand-in for the HP SOA registry platform (stubs/): DQL query service API. */
package com.hp.systinet.dql;

import com.hp.systinet.dql.model.DqlStatement;

/** Parses DQL text and runs DQL requests over the repository. */
public interface RepositoryQueryService {
    DqlStatement parse(String dql);

    DqlResult query(DqlRequest request);
}
