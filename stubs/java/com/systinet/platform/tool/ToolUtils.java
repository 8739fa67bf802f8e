/* Stand-in for the HP SOA registry platform (stubs/): helpers of the registry tools; finds the artifact a tool starts from. */
package com.systinet.platform.tool;

import com.hp.systinet.repository.memory.InMemoryStore;
import com.hp.systinet.repository.sdm.ArtifactBase;
import com.hp.systinet.spring.BeanFactoryHelper;
import com.systinet.platform.RepositoryException;

public final class ToolUtils {

    /** Error code of an artifact that is not in the repository. */
    private static final int NOT_FOUND = 404;

    private ToolUtils() {
    }

    /**
     * @return the info of the stored, not deleted artifact of the uuid
     * @throws RepositoryException when there is no such artifact
     */
    public static ArtifactInfo getArtifactInfoForUuid(String uuid) throws RepositoryException {
        ArtifactBase artifact = BeanFactoryHelper.getBean(InMemoryStore.class).get(uuid);
        if (artifact == null || artifact.is_deleted()) {
            throw new RepositoryException(NOT_FOUND, "Artifact " + uuid + " not found", null);
        }
        return new ArtifactInfo(artifact);
    }

    /** The artifact a tool works on. */
    public static class ArtifactInfo {
        private final ArtifactBase artifact;

        public ArtifactInfo(ArtifactBase artifact) {
            this.artifact = artifact;
        }

        public ArtifactBase getArtifact() {
            return artifact;
        }
    }
}
