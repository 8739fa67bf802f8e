/* Stand-in for the HP SOA registry platform (stubs/): answers taxonomy questions from the taxonomy artifacts in
 * the in-memory store; a taxonomy's model key is its "modelKey" property. */
package com.hp.systinet.repository;

import com.hp.systinet.repository.memory.InMemoryStore;
import com.hp.systinet.repository.sdm.ArtifactBase;
import com.hp.systinet.repository.sdm.generated.artifacts.sys.TaxonomyArtifact;
import com.hp.systinet.repository.sdm.properties.Uuid;
import com.hp.systinet.repository.sdm.propertytypes.Category;
import com.hp.systinet.repository.structures.CategoryTrees;
import org.springframework.beans.factory.annotation.Autowired;

import java.util.ArrayList;
import java.util.List;

public class TaxonomyService {
    @Autowired
    private InMemoryStore store;

    public String getTaxonomyArtifactKey(Uuid uuid) {
        ArtifactBase artifact = store.get(uuid);
        return artifact == null ? null : (String) artifact.getPropertyValue("modelKey");
    }

    public Uuid getTaxonomyArtifactUuid(String modelKey) {
        TaxonomyArtifact taxonomy = find(modelKey);
        return taxonomy == null ? null : taxonomy.get_uuid();
    }

    public CategoryTrees getCategoryTrees(String modelKey) {
        return new CategoryTrees(find(modelKey).getCategories());
    }

    public List<Category> getFlatCategoryList(String modelKey) {
        return new ArrayList<Category>(find(modelKey).getCategories().keySet());
    }

    private TaxonomyArtifact find(String modelKey) {
        for (ArtifactBase artifact : store.findByType("taxonomyArtifact")) {
            if (modelKey.equals(artifact.getPropertyValue("modelKey"))) {
                return (TaxonomyArtifact) artifact;
            }
        }
        return null;
    }
}
