/* Stand-in for the HP SOA registry platform (stubs/): the description of an SDM artifact type. */
package com.hp.systinet.repository.sdm.desc;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ArtifactDescriptor {
    private final String sdmName;
    private final String label;
    private final boolean abstractType;
    private final ArtifactDescriptor parent;
    private final List<ArtifactDescriptor> children = new ArrayList<ArtifactDescriptor>();
    private final Map<String, PropertyDescriptor> properties = new LinkedHashMap<String, PropertyDescriptor>();

    public ArtifactDescriptor(String sdmName, String label, boolean abstractType, ArtifactDescriptor parent) {
        this.sdmName = sdmName;
        this.label = label;
        this.abstractType = abstractType;
        this.parent = parent;
        if (parent != null) {
            parent.children.add(this);
            properties.putAll(parent.properties);
        }
    }

    public String getSdmName() {
        return sdmName;
    }

    public String getLabel() {
        return label;
    }

    public boolean isAbstract() {
        return abstractType;
    }

    public ArtifactDescriptor getParent() {
        return parent;
    }

    /** Direct and indirect subtypes. */
    public List<ArtifactDescriptor> getChildrenArtifacts() {
        List<ArtifactDescriptor> result = new ArrayList<ArtifactDescriptor>();
        for (ArtifactDescriptor child : children) {
            result.add(child);
            result.addAll(child.getChildrenArtifacts());
        }
        return result;
    }

    /** Whether this type or one of its ancestors is the given type. */
    public boolean isSubtypeOf(String typeName) {
        for (ArtifactDescriptor d = this; d != null; d = d.parent) {
            if (d.sdmName.equals(typeName)) {
                return true;
            }
        }
        return false;
    }

    public PropertyDescriptor getPropertyDescriptor(String propertyName) {
        return properties.get(propertyName);
    }

    public boolean isPropertyDefined(String propertyName) {
        return properties.containsKey(propertyName);
    }

    public Collection<PropertyDescriptor> getPropertyDescriptors() {
        return properties.values();
    }

    /** Defines a property on this type and on the subtypes defined after it. */
    public PropertyDescriptor addProperty(PropertyDescriptor descriptor) {
        properties.put(descriptor.getSdmName(), descriptor);
        return descriptor;
    }
}
