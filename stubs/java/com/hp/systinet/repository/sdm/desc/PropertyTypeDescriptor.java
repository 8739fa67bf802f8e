/* Stand-in for the HP SOA registry platform (stubs/): the value type of an SDM property. */
package com.hp.systinet.repository.sdm.desc;

public class PropertyTypeDescriptor {
    private final Class<?> typeClass;

    public PropertyTypeDescriptor(Class<?> typeClass) {
        this.typeClass = typeClass;
    }

    /** The Java class of a primitive wrapper property's value. */
    public Class<?> getSimplePropertyClass() {
        return typeClass;
    }

    /** The Java class of a compound or relationship property's value. */
    public Class<?> getPropertyTypeClass() {
        return typeClass;
    }
}
