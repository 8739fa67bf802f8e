/* Stand-in for the HP SOA registry platform (stubs/): fetches artifacts by uuid from the in-memory store. */
package com.hp.systinet.platform;

import com.hp.systinet.repository.memory.InMemoryStore;
import com.hp.systinet.repository.sdm.ArtifactBase;
import com.hp.systinet.repository.sdm.properties.Uuid;
import com.hp.systinet.repository.structures.ArtifactPartSelector;
import org.springframework.beans.factory.annotation.Autowired;

import java.util.ArrayList;
import java.util.List;

public class RepositoryProxy {
    @Autowired
    private InMemoryStore store;

    /**
     * Stub ignores the selector, returning stored artifacts whole; the platform loads only
     * selected parts.
     */
    public ResultHandler getArtifacts(List<Uuid> uuids, ArtifactPartSelector selector) {
        ResultHandler result = new ResultHandler();
        for (Uuid uuid : uuids) {
            ArtifactBase artifact = store.get(uuid);
            if (artifact != null) {
                result.foundArtifacts.add(artifact);
            }
        }
        return result;
    }

    public static class ResultHandler {
        private final List<ArtifactBase> foundArtifacts = new ArrayList<ArtifactBase>();

        public List<ArtifactBase> getFoundArtifacts() {
            return foundArtifacts;
        }
    }
}
