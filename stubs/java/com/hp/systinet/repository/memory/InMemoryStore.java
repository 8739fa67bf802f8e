/* Stand-in for the HP SOA registry platform (stubs/): the one in-memory artifact store that every other stand-in reads. */
package com.hp.systinet.repository.memory;

import com.hp.systinet.repository.sdm.ArtifactBase;
import com.hp.systinet.repository.sdm.ArtifactRegistry;
import com.hp.systinet.repository.sdm.desc.ArtifactDescriptor;
import com.hp.systinet.repository.sdm.generated.artifacts.sys.TaxonomyArtifact;
import com.hp.systinet.repository.sdm.properties.Uuid;
import org.springframework.beans.factory.annotation.Autowired;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class InMemoryStore {
    @Autowired
    private ArtifactRegistry artifactRegistry;

    private final Map<String, ArtifactBase> artifacts = new LinkedHashMap<String, ArtifactBase>();

    /** Creates and stores a new artifact of the given type with a fresh uuid. */
    public ArtifactBase create(String sdmName, String name) {
        ArtifactDescriptor descriptor = artifactRegistry.getArtifactDescriptor(sdmName);
        if (descriptor == null) {
            throw new IllegalArgumentException("Unknown artifact type " + sdmName);
        }
        ArtifactBase artifact = descriptor.isSubtypeOf("taxonomyArtifact")
                ? new TaxonomyArtifact(descriptor) : new ArtifactBase(descriptor);
        artifact.setProperty("_uuid", new Uuid(UUID.randomUUID().toString()));
        artifact.setProperty("_id", Long.valueOf(artifacts.size() + 1));
        artifact.setProperty("name", name);
        add(artifact);
        return artifact;
    }

    public void add(ArtifactBase artifact) {
        artifacts.put(artifact.get_uuid().toString(), artifact);
    }

    public ArtifactBase get(String uuid) {
        return artifacts.get(uuid);
    }

    public ArtifactBase get(Uuid uuid) {
        return uuid == null ? null : artifacts.get(uuid.toString());
    }

    /** Every artifact, the deleted ones included. */
    public Collection<ArtifactBase> getAll() {
        return artifacts.values();
    }

    /** The artifacts of the type and its subtypes that are not deleted. */
    public List<ArtifactBase> findByType(String sdmName) {
        List<ArtifactBase> result = new ArrayList<ArtifactBase>();
        for (ArtifactBase artifact : artifacts.values()) {
            if (!artifact.is_deleted() && artifact.getArtifactDescriptor().isSubtypeOf(sdmName)) {
                result.add(artifact);
            }
        }
        return result;
    }

    public void clear() {
        artifacts.clear();
    }
}
