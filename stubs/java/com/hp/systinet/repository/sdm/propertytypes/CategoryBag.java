/* Stand-in for the HP SOA registry platform (stubs/): a bag of categories. */
package com.hp.systinet.repository.sdm.propertytypes;

import java.util.ArrayList;
import java.util.List;

public class CategoryBag {
    private final List<Category> categories;

    public CategoryBag(List<Category> categories) {
        this.categories = new ArrayList<Category>(categories);
    }

    public List<Category> getCategories() {
        return categories;
    }
}
