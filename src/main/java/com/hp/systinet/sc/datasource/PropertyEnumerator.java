package com.hp.systinet.sc.datasource;

import com.hp.systinet.repository.sdm.desc.ArtifactDescriptor;
import com.hp.systinet.repository.sdm.desc.PropertyDescriptor;

import java.util.Collection;
import java.util.List;

/**
 * Data sources may implement this interface to pass information about
 * properties, it will include in its output.
 * 
 */
public interface PropertyEnumerator {

    /**
     * Returns list of property descriptors for artifacts
     * 
     * @param artifactTypes
     */
    List<PropertyDescriptor> getArtifactsPropertyDescriptors(Collection<String> artifactTypes);

    /**
     * Returns list of artifacts with this property
     */
    List<ArtifactDescriptor> getArtifactsWithProperty(PropertyDescriptor propertyDescriptor);
    
    /**
     * Return property descriptor by name.
     */
    PropertyDescriptor getPropertyDescriptor(String propertyName);
}
