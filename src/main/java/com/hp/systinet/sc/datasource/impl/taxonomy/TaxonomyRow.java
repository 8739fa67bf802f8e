package com.hp.systinet.sc.datasource.impl.taxonomy;

import com.hp.systinet.repository.TaxonomyService;
import com.hp.systinet.repository.sdm.generated.artifacts.sys.TaxonomyArtifact;
import com.hp.systinet.repository.sdm.propertytypes.Category;
import com.hp.systinet.repository.structures.CategoryTrees;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Class representing one table row in a list of taxonomies.
 */
public class TaxonomyRow {
    private String name;
    private String desc;
    private String modelKey;
    boolean hierarchical;
    private CategoryTrees tree;
    private List<Category> parents;
    private TaxonomyService taxonomyService;

    public TaxonomyRow(TaxonomyArtifact taxonomyArtifact, String modelKey, TaxonomyService taxonomyService) {
        // An uninitialized hierarchical property counts as false.
        this(taxonomyArtifact.getName(), taxonomyArtifact.getDescription(), modelKey, taxonomyArtifact.isPropertyInitialized("hierarchical")?taxonomyArtifact.isHierarchical().booleanValue():false, taxonomyService);
    }

    TaxonomyRow(final String name, final String desc, final String modelKey, boolean hierarchical, TaxonomyService taxonomyService) {
        this.name = name;
        this.desc = desc;
        this.modelKey = modelKey;
        this.hierarchical = hierarchical;
        this.taxonomyService = taxonomyService;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return desc;
    }

    public String getModelKey() {
        return modelKey;
    }

    /**
     * Returns whether the taxonomy is hierarchical or it is a set of categories without any parent-child relationships.
     *
     * @return true if the taxonomy is hierarchical, false if not
     */
    public boolean isHierarchical() {
        return hierarchical;
    }

    /**
     * Returns a list of categories that does not have any parent category.
     */
    public List<Category> getParents() {
        // Computed on the first call only.
        if (parents == null) {
            loadParents();
        }
        return parents;
    }

    /**
     * Returns a CategoryTree from a taxonomy that is lazily instantiated at first call of this method.
     *
     * @return a taxonomy hierarchy.
     */
    public CategoryTrees getCategoryTrees() {
        if (tree == null) {
            // Fetched once per row and kept; later calls return the same trees.
            tree = taxonomyService.getCategoryTrees(modelKey);
        }
        return tree;
    }

    @Override
    public String toString() {
        return name;
    }

    /**
     * Loads a parent categories of this taxonomy. The parents array is set when the call returns.
     */
    private void loadParents() {
        final List<Category> categories = taxonomyService.getFlatCategoryList(getModelKey());
        Set<Category> parents = new HashSet<Category>();

        // Walks each category up to its root, and the set keeps each root once. For A with
        // children A1 and A2, the categories A, A1 and A2 all yield the single root A.
        if (isHierarchical()) {
            // go from specified categories one by one up to the root and then select root for this branch
            for (final Category c : categories) {
                Category parent = c;
                Category tmp = c;
                while (tmp != null) {
                    tmp = this.getCategoryTrees().getParentCategory(parent);
                    if (tmp != null) {
                        parent = tmp;
                    }
                }
                parents.add(parent);
            }
        } else {
            // Without hierarchy, every category is a root.
            parents.addAll(categories);
        }
        // The order follows the set and is unspecified; CategoryDataSource sorts the roots by
        // name.
        this.parents = new ArrayList<Category>();
        for (final Category parent : parents) {
            this.parents.add(parent);
        }
    }
}
