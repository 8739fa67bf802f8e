/* Stand-in for the HP SOA registry platform (stubs/): the labels the UI shows for SDM types (bean "repository.SdmUiLabelResolver"). */
package com.hp.systinet.repository.sdm;

import com.hp.systinet.repository.sdm.desc.ArtifactDescriptor;
import org.hp.systinet.localization.L10n;
import org.springframework.beans.factory.annotation.Autowired;

public class SdmUiLabelResolver {
    @Autowired
    private ArtifactRegistry artifactRegistry;

    /** @return the label of the artifact type from the SDM (the SDM name for an unknown type); getString() gives its text */
    public L10n getArtifactLabel(String sdmName) {
        ArtifactDescriptor descriptor = artifactRegistry.getArtifactDescriptor(sdmName);
        // an L10n without a bundle reads as its key
        return new L10n(descriptor == null ? sdmName : descriptor.getLabel());
    }
}
