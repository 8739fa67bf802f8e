/* Stand-in for the HP SOA registry platform (stubs/): the registry of the SDM's artifact types, read from {@link SdmDefinition}. */
package com.hp.systinet.repository.sdm;

import com.hp.systinet.repository.sdm.desc.ArtifactDescriptor;
import com.hp.systinet.repository.sdm.desc.PropertyDescriptor;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

public class ArtifactRegistry {
    private final Map<String, ArtifactDescriptor> descriptors = new LinkedHashMap<String, ArtifactDescriptor>();

    public ArtifactRegistry() {
        for (ArtifactDescriptor descriptor : SdmDefinition.define()) {
            descriptors.put(descriptor.getSdmName(), descriptor);
        }
    }

    public ArtifactDescriptor getArtifactDescriptor(String sdmName) {
        return descriptors.get(sdmName);
    }

    public Collection<ArtifactDescriptor> getArtifactDescriptors() {
        return descriptors.values();
    }

    /** The property of that name on the first type that defines it. */
    public PropertyDescriptor getPropertyDescriptor(String propertyName) {
        for (ArtifactDescriptor descriptor : descriptors.values()) {
            if (descriptor.isPropertyDefined(propertyName)) {
                return descriptor.getPropertyDescriptor(propertyName);
            }
        }
        return null;
    }
}
