/* Stand-in for the HP SOA registry platform (stubs/): a category of a taxonomy. */
package com.hp.systinet.repository.sdm.propertytypes;

public class Category {
    private final String taxonomyUri;
    private final String val;
    private final String name;

    public Category(String taxonomyUri, String val, String name) {
        this.taxonomyUri = taxonomyUri;
        this.val = val;
        this.name = name;
    }

    public String getVal() {
        return val;
    }

    public String getName() {
        return name;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Category)) {
            return false;
        }
        Category c = (Category) o;
        return String.valueOf(taxonomyUri).equals(String.valueOf(c.taxonomyUri)) && String.valueOf(val).equals(String.valueOf(c.val));
    }

    @Override
    public int hashCode() {
        return String.valueOf(taxonomyUri).hashCode() * 31 + String.valueOf(val).hashCode();
    }

    @Override
    public String toString() {
        return taxonomyUri + "#" + val;
    }
}
