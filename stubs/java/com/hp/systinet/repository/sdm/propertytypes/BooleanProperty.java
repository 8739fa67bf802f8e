/* Stand-in for the HP SOA registry platform (stubs/): a boolean property value. */
package com.hp.systinet.repository.sdm.propertytypes;

import com.hp.systinet.repository.sdm.properties.SinglePropertyValue;

public class BooleanProperty extends SinglePropertyValue {
    public BooleanProperty(Boolean value) {
        super(value);
    }

    @Override
    public Boolean getValue() {
        return (Boolean) super.getValue();
    }
}
