package com.hp.systinet.sc.datasource.impl.taxonomy;

import com.hp.systinet.repository.sdm.propertytypes.Category;
import com.hp.systinet.sc.datasource.AbstractDataSource;
import com.hp.systinet.sc.datasource.ColumnMetadata;
import com.hp.systinet.sc.datasource.Filter;
import com.hp.systinet.sc.datasource.Order;
import com.hp.systinet.sc.datasource.Paginator;
import com.hp.systinet.sc.datasource.PropertyKind;
import com.hp.systinet.sc.datasource.ResultSet;
import com.hp.systinet.sc.datasource.filter.FilterDescriptor;
import com.hp.systinet.sc.datasource.filter.PropertyFilterDescriptor;
import com.hp.systinet.sc.datasource.impl.ColumnMetadataImpl;
import com.hp.systinet.sc.datasource.impl.bean.filter.BeanFilterValuesFactory;
import com.hp.systinet.sc.datasource.impl.bean.filter.SimplePropertyBeanFilter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * Shows one level of a taxonomy's category tree at a time; goDown and goUp change which level
 * getResult lists.
 */
public class CategoryDataSource extends AbstractDataSource {

    public static final String BEAN_ID = "dataSource.category";

    /**
     * Key of the parameter holding the TaxonomyRow this data source operates on.
     */
    public static final String PARAM_TAXONOMY = "taxonomy";

    @Autowired
    BeanFilterValuesFactory filterValuesFactory;

    /**
     * There is one cache per data source, so each Category maps to a single CategoryRow. Parent
     * links set while going down are then reused when going up.
     */
    private Map<Category, CategoryRow> cache;

    private CategoryDataSource(final Map<String, Object> params) {
        // The parameter must hold a TaxonomyRow. Any other type throws ClassCastException, and
        // null fails as soon as root categories are loaded.
        this((TaxonomyRow) params.get(PARAM_TAXONOMY));
    }

    /**
     * Creates a data source which is able to browse the given taxonomy tree. By default it shows
     * the root categories of a taxonomy and allows to navigate deeper.
     *
     * @param taxonomy a taxonomy that this data source operates on. Must not be null.
     */
    private CategoryDataSource(final TaxonomyRow taxonomy) {
        this.taxonomy = taxonomy;
        this.cache = new HashMap<Category, CategoryRow>();
        currentCategories = new ArrayList<CategoryRow>();
        loadRootCategories();
    }

    public TaxonomyRow getTaxonomy() {
        return taxonomy;
    }

    private void loadRootCategories() {
        currentCategories = new ArrayList<CategoryRow>(taxonomy.getParents().size());
        final List<Category> parents = taxonomy.getParents();
        for (Category c : parents) {
            currentCategories.add(CategoryRow.getOrCreateCategoryHolder(c,
                    taxonomy, cache));
        }
        // Roots are kept in name order, and the DESC handling in sort relies on that.
        CategoryRow.sortCategories(currentCategories);
    }

    public Filter<?> createFilter(final FilterDescriptor descriptor) {
        Filter<?> filter = null;
        if (descriptor instanceof PropertyFilterDescriptor) {
            final PropertyFilterDescriptor propertyDescriptor = (PropertyFilterDescriptor) descriptor;
            // A filter on the category column is rebuilt under the name "name". createData looks
            // it up by that name, so the two must stay in step.
            if (propertyDescriptor.getName().equals(QUERY_COLUMN_CATEGORY)) {
                final PropertyFilterDescriptor desc = new PropertyFilterDescriptor();
                desc.setName(COLUMN_NAME);
                filter = new SimplePropertyBeanFilter<>(desc, filterValuesFactory.createForClass(String.class));
            }
        }
        return filter;
    }

    public ResultSet getResult(final Paginator paginator) {
        return new MyResultSet(this, createColumns(), MyResultSet.fromListMap(createData()), paginator);
    }

    private List<Map<String, Object>> createData() {
        final List<Map<String, Object>> data = new ArrayList<Map<String, Object>>(currentCategories.size());
        SimplePropertyBeanFilter nameFilter = null;
        for (Filter<?> f : listFilters()) {
            // If several filters are named "name", the last one wins.
            if (((PropertyFilterDescriptor) f.getFilterDescriptor()).getName().equals(COLUMN_NAME)) {
                nameFilter = (SimplePropertyBeanFilter)f;
            }
        }
        for (CategoryRow ch : currentCategories) {
            if (nameFilter != null && !nameFilter.accept(ch)) {
                continue;
            }
            final Map<String, Object> row = new HashMap<String, Object>();
            row.put(QUERY_COLUMN_CATEGORY, ch);
            row.put(QUERY_COLUMN_CATEGORY_VAL, ch.getCategory().getVal());
            data.add(row);
        }
        // Rows arrive already in name order, so ordering can only reverse them.
        sort(data);
        return data;
    }

    private void sort(final List<Map<String, Object>> data) {
        final Order order = getOrder(); 
        if (order != null) {
            final Order.Direction direction = order.getDirection();
            // Any DESC order reverses the name order, whatever its column. An ascending or missing
            // order leaves it unchanged.
            if (direction != null && direction == Order.Direction.DESC) {
                Collections.reverse(data);
            }
        }
    }

    public List<ColumnMetadata> createColumns() {
        final List<ColumnMetadata> columns = new ArrayList<ColumnMetadata>();
        // The category column holds the CategoryRow object itself; categoryVal reads the val
        // property of its Category.
        columns.add(new ColumnMetadataImpl(QUERY_COLUMN_CATEGORY, QUERY_COLUMN_CATEGORY, CategoryRow.class
                .getName(), false, null, PropertyKind.UnknownProperty));
        columns.add(new ColumnMetadataImpl(QUERY_COLUMN_CATEGORY_VAL, QUERY_COLUMN_CATEGORY_VAL, "val", false,
                Category.class.getName(), PropertyKind.BeanProperty));
        return columns;
    }

    /**
     * Sets the current categories to those located one level below (that is, children) of the given category.
     *
     * @param parent a parent category. A null means set the root categories of the taxonomy,
     *               as if the component has been freshly initialized.
     */
    public void goDown(CategoryRow parent) {
        // pass null here to go to the root categories of the taxonomy
        if (parent == null) {
            loadRootCategories();
        } else {
            // This is the same list the parent row keeps, not a copy. It is built and sorted on
            // first access.
            currentCategories = parent.getSubCategories();
        }
    }

    /**
     * Sets the current categories to those located one level up from the current ones, that is the siblings
     * of the current categories' parent.
     */
    public void goUp() {
        // Needs at least one current category; an empty list throws IndexOutOfBoundsException.
        // When the current rows sit under P, the view becomes P and its siblings, or the roots
        // when P has no parent.
        final CategoryRow parent = currentCategories.get(0).getParent();
        if (parent != null && parent.getHasParent()) {
            currentCategories = parent.getParent().getSubCategories();
        } else {
            loadRootCategories();
        }
    }


    private TaxonomyRow taxonomy;
    private List<CategoryRow> currentCategories;
    private static final String QUERY_COLUMN_CATEGORY = "category";
    private static final String QUERY_COLUMN_CATEGORY_VAL = "categoryVal";
    private static final String COLUMN_NAME = "name";


    public List<CategoryRow> getCurrentCategories() {
        return currentCategories;
    }

}
