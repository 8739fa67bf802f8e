/* Stand-in for the HP SOA registry platform (stubs/): a multi-valued property value. */
package com.hp.systinet.repository.sdm.properties;

import java.util.ArrayList;
import java.util.List;

public class MultiplePropertyValue extends PropertyValue {
    private final List<Object> values;

    public MultiplePropertyValue(List<?> values) {
        this.values = new ArrayList<Object>(values);
    }

    public List<Object> getValues() {
        return values;
    }

    @Override
    public String toString() {
        return values.toString();
    }
}
