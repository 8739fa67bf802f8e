/* Stand-in for the HP SOA registry platform (stubs/): a taxonomy artifact. */
package com.hp.systinet.repository.sdm.generated.artifacts.sys;

import com.hp.systinet.repository.sdm.ArtifactBase;
import com.hp.systinet.repository.sdm.desc.ArtifactDescriptor;
import com.hp.systinet.repository.sdm.propertytypes.Category;

import java.util.LinkedHashMap;
import java.util.Map;

public class TaxonomyArtifact extends ArtifactBase {
    public TaxonomyArtifact(ArtifactDescriptor artifactDescriptor) {
        super(artifactDescriptor);
    }

    public Boolean isHierarchical() {
        return (Boolean) getPropertyValue("hierarchical");
    }

    /** The taxonomy's categories, each mapped to its parent category (null for a root). */
    @SuppressWarnings("unchecked")
    public Map<Category, Category> getCategories() {
        Map<Category, Category> categories = (Map<Category, Category>) getPropertyValue("categories");
        return categories == null ? new LinkedHashMap<Category, Category>() : categories;
    }

    /** Adds a category of this taxonomy (its uri is the model key) under the parent of value parentVal, or as a root. */
    public Category addCategory(String val, String name, String parentVal) {
        String uri = (String) getPropertyValue("modelKey");
        Map<Category, Category> categories = getCategories();
        Category category = new Category(uri, val, name);
        categories.put(category, parentVal == null ? null : new Category(uri, parentVal, null));
        setProperty("categories", categories);
        return category;
    }
}
