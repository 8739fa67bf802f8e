/* Stand-in for the HP SOA registry platform (stubs/): answers questions about the SDM from the artifact registry. */
package com.hp.systinet.platform;

import com.hp.systinet.repository.sdm.ArtifactRegistry;
import com.hp.systinet.repository.sdm.desc.PropertyDescriptor;
import org.springframework.beans.factory.annotation.Autowired;

public class SdmCoreHelper {
    @Autowired
    private ArtifactRegistry artifactRegistry;

    public PropertyDescriptor getPropertyDescriptor(String propertyName) {
        return artifactRegistry.getPropertyDescriptor(propertyName);
    }
}
