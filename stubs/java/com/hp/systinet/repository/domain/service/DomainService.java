/* Stand-in for the HP SOA registry platform (stubs/): the registry's domains, each with a parent domain. */
package com.hp.systinet.repository.domain.service;

import com.hp.systinet.repository.domain.Domain;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DomainService {
    private final Map<String, Domain> domains = new LinkedHashMap<String, Domain>();

    /** Adds a domain under a parent domain (null for a top one). */
    public Domain addDomain(String domainId, String parentId) {
        Domain domain = new Domain(domainId, domains.get(parentId));
        domains.put(domainId, domain);
        return domain;
    }

    /** All descendants of the domain, children first. */
    public List<Domain> getChildDomainsDeep(String domainId) {
        List<Domain> result = new ArrayList<Domain>();
        for (Domain domain : domains.values()) {
            if (domain.getParent() != null && domain.getParent().getDomainId().equals(domainId)) {
                result.add(domain);
                result.addAll(getChildDomainsDeep(domain.getDomainId()));
            }
        }
        return result;
    }
}
