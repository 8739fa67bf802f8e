/* Stand-in for the HP SOA registry platform (stubs/): a name with a URL. */
package com.hp.systinet.repository.sdm.propertytypes;

public class NameUrlPair {
    private final String name;
    private final String url;

    public NameUrlPair(String name, String url) {
        this.name = name;
        this.url = url;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }
}
