/*
 * Lists taxonomy artifacts from the repository as table rows, with one row per taxonomy holding
 * its name, description and model key. The optional allowed-keys collection decides how taxonomies
 * are fetched. The first getResult call runs loadTaxonomies, which wraps each artifact in a
 * TaxonomyRow sorted by name and keeps that list for the life of the instance. Every getResult
 * then builds a new result from the kept list: createData applies the name and description filters
 * made by createFilter, and sort reorders the rows by the current Order.
 */
package com.hp.systinet.sc.datasource.impl.taxonomy;

import com.hp.systinet.platform.SdmCoreHelper;
import com.hp.systinet.repository.RepositoryService;
import com.hp.systinet.repository.TaxonomyService;
import com.hp.systinet.repository.command.FindCommand;
import com.hp.systinet.repository.sdm.ArtifactBase;
import com.hp.systinet.repository.sdm.generated.artifacts.sys.TaxonomyArtifact;
import com.hp.systinet.repository.sdm.properties.Uuid;
import com.hp.systinet.repository.structures.ArtifactPartSelector;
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
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.ObjectUtils;
import org.springframework.beans.factory.annotation.Autowired;

public class TaxonomyDataSource extends AbstractDataSource {

    public static final String BEAN_ID = "dataSource.taxonomy";

    /**
     * The field<br>
     * allowed Taxonomies
     * a Collection of String, model keys of the Taxonomies
     */
    public static final String PARAM_ALLOWED_TAXONOMIES = "allowedTaxonomies";

    /**
     * Limits fetched artifacts to the three properties that loadTaxonomies reads: name,
     * description and hierarchical.
     */
    private static final ArtifactPartSelector PART_SELECTOR = new ArtifactPartSelector(new String[]{"name", "description", "hierarchical"});

    @Autowired
    private TaxonomyService taxonomyService;

    @Autowired
    private RepositoryService repositoryService;

    @Autowired
    BeanFilterValuesFactory filterValuesFactory;

    @Autowired
    private SdmCoreHelper sdmCoreHelper;


    private static final String QUERY_COLUMN_NAME = "name";
    private static final String QUERY_COLUMN_DESCRIPTION = "description";

    private Set<String> allowedTaxonomies;


    /**
     * Compares names with String.compareTo, so a taxonomy with a null name would throw
     * NullPointerException during loadTaxonomies.
     */
    static private Comparator<TaxonomyRow> TAXONOMY_NAME_COMPARATOR = new Comparator<TaxonomyRow>() {
        public int compare(TaxonomyRow o1, TaxonomyRow o2) {
            return o1.getName().compareTo(o2.getName());
        }
    };

    /**
     * Compares the description entries of two row maps with commons-lang ObjectUtils.compare,
     * which places a null description before any non-null one.
     */
    static private Comparator<Map<String, Object>> DATA_DESCRIPTION_COMPARATOR = new Comparator<Map<String, Object>>() {
        public int compare(Map<String, Object> o1, Map<String, Object> o2) {
            final String d1 = (String) o1.get(QUERY_COLUMN_DESCRIPTION);
            final String d2 = (String) o2.get(QUERY_COLUMN_DESCRIPTION);
            return ObjectUtils.compare(d1, d2);

        }
    };

    /**
     * Reads the allowed model keys from the parameter map with an unchecked cast; a missing key
     * gives null, so every taxonomy is loaded.
     */
    private TaxonomyDataSource(final Map<String, Object> params) {
        this((Collection<String>)params.get(PARAM_ALLOWED_TAXONOMIES));
    }

    /**
     * Copying into a HashSet drops duplicate keys; a null collection leaves allowedTaxonomies
     * null, which loadTaxonomies treats as no restriction.
     */
    private TaxonomyDataSource(Collection<String> allowedTaxonomies) {
        if (allowedTaxonomies != null) {
            this.allowedTaxonomies = new HashSet<String>(allowedTaxonomies);
        }
    }

	/**
	 * Stays null until the first getResult call, then holds the name-sorted rows that every later
	 * result is built from.
	 */
	private List<TaxonomyRow> taxonomies = null;

    /**
     * Returns null for descriptors that are not property descriptors and for any property other
     * than name or description. Both filters match String values against SDM property descriptors.
     */
    public Filter<?> createFilter(final FilterDescriptor descriptor) {
        Filter<?> filter = null;
        if (descriptor instanceof PropertyFilterDescriptor) {
            final PropertyFilterDescriptor propertyDescriptor = (PropertyFilterDescriptor) descriptor;
			if (propertyDescriptor.getName().equals(QUERY_COLUMN_NAME)) {
                filter = new SimplePropertyBeanFilter.SdmProperty<String>(descriptor, filterValuesFactory.createForClass(String.class), sdmCoreHelper.getPropertyDescriptor(QUERY_COLUMN_NAME));
            } else if(propertyDescriptor.getName().equals(QUERY_COLUMN_DESCRIPTION)) {
                filter = new SimplePropertyBeanFilter.SdmProperty<String>(descriptor, filterValuesFactory.createForClass(String.class), sdmCoreHelper.getPropertyDescriptor(propertyDescriptor.getName()));
            }
        }
        return filter;
    }

	private MyResultSet resultSet = null;

	public ResultSet getResult(final Paginator paginator) {
		if (taxonomies == null) {
			loadTaxonomies();
		}
		// Each call creates a new result, so filter and order changes made between calls take
		// effect without reloading taxonomies.
		resultSet =  new MyResultSet(this, createColumns(), MyResultSet.fromListMap(createData()), paginator);
		return resultSet;		
	}

    private void loadTaxonomies() {
        taxonomies = new ArrayList<TaxonomyRow>();
        List<ArtifactBase> artifacts = null;
        final Map<Uuid, String> uuidToModelMap = new HashMap<Uuid, String>();

        // With no restriction, every taxonomy artifact is found. An artifact whose model key the
        // service cannot resolve still becomes a row, but its model key is null.
        if (allowedTaxonomies == null) {
            final FindCommand fc = createAllTaxonomiesFindCommand();
            artifacts = repositoryService.findArtifacts(fc);
            for (ArtifactBase a : artifacts) {
                final String modelKey = taxonomyService.getTaxonomyArtifactKey(a.get_uuid());
                if (modelKey != null) {
                    uuidToModelMap.put(a.get_uuid(), modelKey);
                }
            }
        } else {
            // Keys that the service cannot map to a UUID are skipped, so only resolvable
            // taxonomies are fetched by UUID.
            for (String modelKey : allowedTaxonomies) {
                final Uuid uuid = taxonomyService.getTaxonomyArtifactUuid(modelKey);
                if (uuid != null) {
                    uuidToModelMap.put(uuid, modelKey);
                }
            }
            artifacts = repositoryService.getArtifacts(new ArrayList<Uuid>(uuidToModelMap.keySet()), PART_SELECTOR);
        }

        for (ArtifactBase a : artifacts) {
            final TaxonomyArtifact taxa = (TaxonomyArtifact)a;
            final String tName = taxa.getName();
            final String desc = taxa.getDescription();
            final String tModelKey = uuidToModelMap.get(taxa.get_uuid());
            // A hierarchical flag that is null or unset counts as false, because only Boolean.TRUE
            // passes the equals check.
            final TaxonomyRow t = new TaxonomyRow(tName, desc, tModelKey, Boolean.TRUE.equals(taxa.isHierarchical()), taxonomyService);
            taxonomies.add(t);
        }
        // Name order is set once here; sort depends on it for the name column instead of sorting
        // again.
        Collections.sort(taxonomies, TAXONOMY_NAME_COMPARATOR);
    }

    private static FindCommand createAllTaxonomiesFindCommand() {
        return new FindCommand("taxonomyArtifact", null, PART_SELECTOR);
    }

    private List<Map<String, Object>> createData() {
        SimplePropertyBeanFilter nameFilter = null;
        SimplePropertyBeanFilter descriptionFilter = null;
        // When several filters share a property name, the last one wins. Every registered filter
        // is cast to PropertyFilterDescriptor, including those made by other code.
        for (Filter<?> f : listFilters()) {
            if (((PropertyFilterDescriptor) f.getFilterDescriptor()).getName().equals(QUERY_COLUMN_NAME)) {
                nameFilter = (SimplePropertyBeanFilter) f;

            }
            if (((PropertyFilterDescriptor) f.getFilterDescriptor()).getName().equals(QUERY_COLUMN_DESCRIPTION)) {
                descriptionFilter = (SimplePropertyBeanFilter) f;
            }
        }

        final List<Map<String, Object>> data = new ArrayList<Map<String, Object>>(taxonomies.size());
        for (int i=0; i<taxonomies.size(); i++) {
            final TaxonomyRow ta = taxonomies.get(i);
        	// A row is kept only if it passes each filter that is present; a missing filter
        	// accepts everything.
        	if ((nameFilter == null || nameFilter.accept(ta))
                    && (descriptionFilter == null || descriptionFilter.accept(ta))) {
                final Map<String, Object> row = new HashMap<String, Object>(2);
                // The name column holds the TaxonomyRow itself, which matches the bean-property
                // column metadata declared on TaxonomyRow.
                row.put(QUERY_COLUMN_NAME, ta);
                row.put(QUERY_COLUMN_DESCRIPTION, ta.getDescription());
                // The model key goes into the row map but is not declared in createColumns.
                row.put("modelKey", ta.getModelKey());
                data.add(row);
            }
        }
        sort(data);
        return data;
    }

    /**
     * The rows arrive in ascending name order. With an ascending name order, no order or an
     * unknown column id, that order is left as it is. For example, rows named A, B, C with name
     * DESC become C, B, A. Description ASC puts null descriptions first, and DESC puts them last
     * through reverseOrder.
     */
    private void sort(final List<Map<String, Object>> data) {
        if (getOrder() != null) {
            if (getOrder().getDirection() == Order.Direction.DESC && getOrder().getId().equals(QUERY_COLUMN_NAME)) {
                Collections.reverse(data);
            } else if (getOrder().getDirection() == Order.Direction.ASC && getOrder().getId().equals(QUERY_COLUMN_DESCRIPTION)) {
                Collections.sort(data, DATA_DESCRIPTION_COMPARATOR);
            } else if (getOrder().getDirection() == Order.Direction.DESC && getOrder().getId().equals(QUERY_COLUMN_DESCRIPTION)) {
                Collections.sort(data, Collections.reverseOrder(DATA_DESCRIPTION_COMPARATOR));
            }
        }
    }

    /**
     * Declares only the name and description columns, both as bean properties of TaxonomyRow, and
     * neither can be changed.
     */
    public List<ColumnMetadata> createColumns() {
        final List<ColumnMetadata> columns = new ArrayList<ColumnMetadata>();
        columns.add(new ColumnMetadataImpl(QUERY_COLUMN_NAME, QUERY_COLUMN_NAME, QUERY_COLUMN_NAME, false, TaxonomyRow.class
                .getName(), PropertyKind.BeanProperty));
        columns.add(new ColumnMetadataImpl(QUERY_COLUMN_DESCRIPTION, QUERY_COLUMN_DESCRIPTION, QUERY_COLUMN_DESCRIPTION, false,
                TaxonomyRow.class.getName(), PropertyKind.BeanProperty));
        return columns;
    }



}
