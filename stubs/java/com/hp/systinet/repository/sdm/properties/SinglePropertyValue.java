/* Stand-in for the HP SOA registry platform (stubs/): a single-valued property value. */
package com.hp.systinet.repository.sdm.properties;

public class SinglePropertyValue extends PropertyValue {
    private final Object value;

    public SinglePropertyValue(Object value) {
        this.value = value;
    }

    public Object getValue() {
        return value;
    }
}
