package com.hp.systinet.sc.datasource.impl.taxonomy;

import com.hp.systinet.repository.sdm.propertytypes.Category;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * Java representation of one table row in a list of categories which either have a parent or have some children.
 * Used for browsing taxonomy items.
 *
 */
public class CategoryRow {

    private Category category;
    private boolean hasChildren;
    private boolean hasParent;
    private List<Category> childrenCategories;
    private List<CategoryRow> children;
    private Category parentCategory;
    private CategoryRow parent;
    private TaxonomyRow taxonomy;
    private Map<Category, CategoryRow> cache;

    /**
     * Child categories and the parent category are read eagerly from the taxonomy trees, but rows
     * for them are built lazily. A null taxonomy gives a row with no children and no parent.
     */
    CategoryRow(final Category category, final TaxonomyRow taxonomy, final Map<Category, CategoryRow> cache) {
        this.category = category;
        this.taxonomy = taxonomy;
        this.cache = cache;

        if (taxonomy != null) {
            childrenCategories = taxonomy.getCategoryTrees().getSubCategories(category);
            parentCategory = taxonomy.getCategoryTrees().getParentCategory(category);
        }

        // An empty child list counts as no children.
        hasChildren = childrenCategories != null && childrenCategories.size() > 0;
        hasParent = parentCategory != null;
    }

    private void loadChildren() {
        children = new ArrayList<CategoryRow>();
        for (final Category c : childrenCategories) {
            final CategoryRow ch = getOrCreateCategoryHolder(c, taxonomy, cache);
            // Children reached this way get their parent set directly, so getParent needs no
            // lookup for them.
            ch.parent = this;
            children.add(ch);
        }
    	// sort the list by category name
        sortCategories(children);
    }

    private void loadParent() {
        parent = getOrCreateCategoryHolder(parentCategory, taxonomy, cache);
    }


    /**
     * Gets a CategoryRow for specified category. If the row is already in the cache, it is returned.
     * If not, it is created and stored in the cache.
     *
     * @param category a category
     * @param taxonomy a taxonomy
     * @param cache    a cache in which the category will be stored,
     *                 or null if none is present and thus no caching should be performed
     * @return a category row, never null
     */
    public static CategoryRow getOrCreateCategoryHolder(final Category category, final TaxonomyRow taxonomy,
        final Map<Category, CategoryRow> cache) {
        CategoryRow holder = null;
        // The cache relies on Category equality. With a null cache every call builds a new row, so
        // parent links are not shared. A cached row keeps the taxonomy it was first created with.
        if (cache != null) {
            holder = cache.get(category);
        }
        if (holder == null) {
            holder = new CategoryRow(category, taxonomy, cache);
            if (cache != null) {
                cache.put(category, holder);
            }
        }
        return holder;
    }

    /**
     * Gets the list of sub categories for this category. If this category has sub-categories,
     * the list will contain >0 elements, otherwise empty list is returned.
     * @return a list of categories.
     */
    public List<CategoryRow> getSubCategories() {
        if (children == null) {
            loadChildren();
        }
        return children;
    }

    public String getName() {
        return getCategory().getName();
    }

    public Category getCategory() {
        return this.category;
    }

    public CategoryRow getParent() {
        // The parent row is loaded once; this returns null when the category has no parent.
        if (parent == null && hasParent) {
            loadParent();
        }
        return parent;
    }

    /**
     * @return true if the category has subcategories, false if it does not.
     */
    public boolean getHasChildren() {
        return hasChildren;
    }

    /**
     * Beans setter, ignore it.
     */
    public void setHasChildren(final boolean hasChildren) {
        this.hasChildren = hasChildren;
    }


    /**
     * @return true if the category has a parent category, false if it does not.
     */
    public boolean getHasParent() {
        return hasParent;
    }

    /**
     * Bean setter, ignore it.
     */
    public void setHasParent(final boolean hasParent) {
        this.hasParent = hasParent;
    }

    public TaxonomyRow getTaxonomy() {
        return taxonomy;
    }

    private static Comparator<CategoryRow> CATEGORY_NAME_COMPARATOR = new Comparator<CategoryRow>() {
        public int compare(CategoryRow o1, CategoryRow o2) {
            // String.compareTo is case-sensitive, so "Zeta" sorts before "alpha". A null name
            // throws NullPointerException.
            return o1.getCategory().getName().compareTo(o2.getCategory().getName());
        }
    };

    public static void sortCategories(List<CategoryRow> categories) {
        Collections.sort(categories, CATEGORY_NAME_COMPARATOR);
    }
}
