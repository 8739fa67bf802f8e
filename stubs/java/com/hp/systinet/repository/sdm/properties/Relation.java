/* Stand-in for the HP SOA registry platform (stubs/): a relation between two artifacts. */
package com.hp.systinet.repository.sdm.properties;

import com.hp.systinet.repository.sdm.ArtifactBase;

public class Relation {
    private final ArtifactBase sourceArtifact;
    private final ArtifactBase targetArtifact;
    private final String useType;

    public Relation(ArtifactBase sourceArtifact, ArtifactBase targetArtifact, String useType) {
        this.sourceArtifact = sourceArtifact;
        this.targetArtifact = targetArtifact;
        this.useType = useType;
    }

    public ArtifactBase getSourceArtifact() {
        return sourceArtifact;
    }

    public ArtifactBase getTargetArtifact() {
        return targetArtifact;
    }

    public String getUseType() {
        return useType;
    }
}
