/*
 * Answers property questions from the SDM through two collaborators that Spring autowires: the
 * artifact registry and the SDM core helper. One method merges the property descriptors of several
 * artifact types, another scans every registered type for those defining a given property, and the
 * third passes a name lookup to the helper. Nothing is kept between calls beyond the two
 * collaborators.
 */
package com.hp.systinet.sc.datasource.impl;

import com.hp.systinet.platform.SdmCoreHelper;
import com.hp.systinet.repository.sdm.ArtifactRegistry;
import com.hp.systinet.repository.sdm.desc.ArtifactDescriptor;
import com.hp.systinet.repository.sdm.desc.PropertyDescriptor;
import com.hp.systinet.sc.datasource.PropertyEnumerator;

import org.springframework.beans.factory.annotation.Autowired;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * {@link PropertyEnumerator} answering from the SDM.
 */
public class SdmPropertyEnumerator implements PropertyEnumerator {
    @Autowired
    private ArtifactRegistry artifactRegistry;
    @Autowired
    private SdmCoreHelper sdmCoreHelper;

    public List<PropertyDescriptor> getArtifactsPropertyDescriptors(Collection<String> artifactTypes) {
        // A LinkedHashSet drops a descriptor equal to one already added and keeps first-seen
        // order, so types [A, B] sharing a property give it once, at A's position.
        Set<PropertyDescriptor> descriptors = new LinkedHashSet<PropertyDescriptor>();
        for (String artifactType : artifactTypes) {
            ArtifactDescriptor artifactDescriptor = artifactRegistry.getArtifactDescriptor(artifactType);
            // A type the registry doesn't know (null descriptor) is skipped, not an error; an
            // empty collection gives an empty list.
            if (artifactDescriptor != null) {
                descriptors.addAll(artifactDescriptor.getPropertyDescriptors());
            }
        }
        return new ArrayList<PropertyDescriptor>(descriptors);
    }

    public List<ArtifactDescriptor> getArtifactsWithProperty(PropertyDescriptor propertyDescriptor) {
        List<ArtifactDescriptor> descriptors = new ArrayList<ArtifactDescriptor>();
        for (ArtifactDescriptor artifactDescriptor : artifactRegistry.getArtifactDescriptors()) {
            // Abstract types are left out, and the property is matched by its SDM name, not by
            // descriptor equality.
            if (!artifactDescriptor.isAbstract() && artifactDescriptor.isPropertyDefined(propertyDescriptor.getSdmName())) {
                descriptors.add(artifactDescriptor);
            }
        }
        return descriptors;
    }

    public PropertyDescriptor getPropertyDescriptor(String propertyName) {
        return sdmCoreHelper.getPropertyDescriptor(propertyName);
    }
}
