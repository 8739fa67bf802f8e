/* Stand-in for the HP SOA registry platform (stubs/): resolves the relations of an artifact: outgoing ones are
 * stored on the artifact, incoming ones are found on the artifacts that point at it. */
package com.hp.systinet.repository;

import com.hp.systinet.repository.memory.InMemoryStore;
import com.hp.systinet.repository.sdm.ArtifactBase;
import com.hp.systinet.repository.sdm.desc.PropertyDescriptor;
import com.hp.systinet.repository.sdm.properties.Relation;
import com.hp.systinet.repository.structures.ArtifactPartSelector;
import org.springframework.beans.factory.annotation.Autowired;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class RelationResolver {
    @Autowired
    private InMemoryStore store;

    public List<Relation> resolveSpecificRelations(ArtifactBase artifact, Set<String> relationNames, ArtifactPartSelector selector) {
        List<Relation> result = new ArrayList<Relation>();
        for (String name : relationNames) {
            PropertyDescriptor descriptor = artifact.getArtifactDescriptor().getPropertyDescriptor(name);
            if (descriptor == null || !descriptor.isIncomingRelationship()) {
                result.addAll(artifact.getRelations(name));
                continue;
            }
            for (ArtifactBase source : store.getAll()) {
                for (Relation relation : source.getRelations(descriptor.getOppositeProperty())) {
                    if (relation.getTargetArtifact().get_uuid().equals(artifact.get_uuid())) {
                        result.add(relation);
                    }
                }
            }
        }
        return result;
    }
}
