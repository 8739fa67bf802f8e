/* Stand-in for the HP SOA registry platform (stubs/): reads artifacts from the in-memory store. */
package com.hp.systinet.repository;

import com.hp.systinet.repository.command.FindCommand;
import com.hp.systinet.repository.command.GetCommand;
import com.hp.systinet.repository.memory.InMemoryStore;
import com.hp.systinet.repository.sdm.ArtifactBase;
import com.hp.systinet.repository.sdm.properties.Uuid;
import com.hp.systinet.repository.structures.ArtifactPartSelector;
import org.springframework.beans.factory.annotation.Autowired;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class RepositoryService {
    @Autowired
    private InMemoryStore store;

    /** The artifacts of the command's type (and subtypes) holding its property values. */
    public List<ArtifactBase> findArtifacts(FindCommand command) {
        List<ArtifactBase> result = new ArrayList<ArtifactBase>();
        for (ArtifactBase artifact : store.findByType(command.getArtifactType())) {
            boolean matches = true;
            if (command.getPropertyValues() != null) {
                for (Map.Entry<String, Object> e : command.getPropertyValues().entrySet()) {
                    matches &= e.getValue().equals(artifact.getPropertyValue(e.getKey()));
                }
            }
            if (matches) {
                result.add(artifact);
            }
        }
        return result;
    }

    /** The stored artifacts of the given uuids, in that order; unknown ones are left out. */
    public List<ArtifactBase> getArtifacts(List<Uuid> uuids, ArtifactPartSelector selector) {
        List<ArtifactBase> result = new ArrayList<ArtifactBase>();
        for (Uuid uuid : uuids) {
            ArtifactBase artifact = store.get(uuid);
            if (artifact != null) {
                result.add(artifact);
            }
        }
        return result;
    }

    public ArtifactBase getArtifact(GetCommand command) {
        return store.get(command.getUuid());
    }

    /** Fills the selected properties of an artifact from its stored version. */
    public void fetchArtifactProperties(ArtifactBase artifact, ArtifactPartSelector selector, boolean deep) {
        ArtifactBase stored = store.get(artifact.get_uuid());
        if (stored != null && stored != artifact) {
            artifact.copyProperties(stored, selector.getPropertyNames());
        }
    }
}
