/* Stand-in for the HP SOA registry platform (stubs/): creates artifacts. */
package com.hp.systinet.repository.sdm;

import com.hp.systinet.repository.sdm.desc.ArtifactDescriptor;
import com.hp.systinet.repository.structures.ArtifactPartSelector;

public class ArtifactFactory {
    /** A new artifact of the same class and type holding the selected properties and the system ones. */
    public ArtifactBase copyArtifact(ArtifactBase artifact, ArtifactPartSelector selector, boolean deep) {
        try {
            ArtifactBase copy = artifact.getClass().getConstructor(ArtifactDescriptor.class)
                    .newInstance(artifact.getArtifactDescriptor());
            copy.copyProperties(artifact, selector.getPropertyNames());
            return copy;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
