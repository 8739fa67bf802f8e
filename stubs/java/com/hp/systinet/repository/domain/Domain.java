/* Stand-in for the HP SOA registry platform (stubs/): a domain of the registry. */
package com.hp.systinet.repository.domain;

public class Domain {
    private final String domainId;
    private final Domain parent;

    public Domain(String domainId, Domain parent) {
        this.domainId = domainId;
        this.parent = parent;
    }

    public String getDomainId() {
        return domainId;
    }

    public Domain getParent() {
        return parent;
    }
}
