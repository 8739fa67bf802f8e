/* Stand-in for the HP SOA registry platform (stubs/): how many values an SDM property holds. */
package com.hp.systinet.repository.sdm.desc;

public class PropertyCardinality {
    private final boolean multiple;

    public PropertyCardinality(boolean multiple) {
        this.multiple = multiple;
    }

    public boolean isMultiple() {
        return multiple;
    }
}
