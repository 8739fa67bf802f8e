/* Stand-in for the HP SOA registry platform (stubs/): an artifact's identifier. */
package com.hp.systinet.repository.sdm.properties;

public class Uuid {
    private final String value;

    public Uuid(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return value;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Uuid && value.equals(((Uuid) o).value);
    }

    @Override
    public int hashCode() {
        return value.hashCode();
    }
}
