/* Stand-in for the HP SOA registry platform (stubs/): the category trees of one taxonomy. */
package com.hp.systinet.repository.structures;

import com.hp.systinet.repository.sdm.propertytypes.Category;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CategoryTrees {
    private final Map<Category, Category> parents;

    /** parents: each category mapped to its parent, null for a root. */
    public CategoryTrees(Map<Category, Category> parents) {
        this.parents = parents;
    }

    public List<Category> getSubCategories(Category category) {
        List<Category> result = new ArrayList<Category>();
        for (Map.Entry<Category, Category> e : parents.entrySet()) {
            if (category.equals(e.getValue())) {
                result.add(e.getKey());
            }
        }
        return result;
    }

    public Category getParentCategory(Category category) {
        Category parent = parents.get(category);
        for (Category c : parents.keySet()) {
            if (c.equals(parent)) {
                return c;
            }
        }
        return null;
    }
}
