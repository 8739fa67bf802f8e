/*
 * Turns a list of raw beans from a subclass into a filtered, sorted and paged result set.
 * getResult asks the subclass for rows that each hold a bean under the "bean" key.
 * postProcessResultInternal then removes rejected rows, sorts by the current order and cuts out
 * the requested page. Only after that does it fill each remaining row with an "id" value and one
 * value per configured column, read by nested property paths. Column metadata and SDM-based
 * filters use the shared SdmCoreHelper to look up property descriptors by the part of a name
 * before the first dot.
 */
package com.hp.systinet.sc.datasource.impl.bean;

import com.hp.systinet.annotation.NotNull;
import com.hp.systinet.annotation.Nullable;
import com.hp.systinet.platform.SdmCoreHelper;
import com.hp.systinet.repository.sdm.ArtifactBase;
import com.hp.systinet.repository.sdm.desc.PropertyDescriptor;
import com.hp.systinet.sc.datasource.Column;
import com.hp.systinet.sc.datasource.ColumnMetadata;
import com.hp.systinet.sc.datasource.DataSource;
import com.hp.systinet.sc.datasource.DataSourceException;
import com.hp.systinet.sc.datasource.DecoratingAbstractDataSource;
import com.hp.systinet.sc.datasource.Filter;
import com.hp.systinet.sc.datasource.L10nDataSource;
import com.hp.systinet.sc.datasource.Order;
import com.hp.systinet.sc.datasource.PaginationMetadata;
import com.hp.systinet.sc.datasource.Paginator;
import com.hp.systinet.sc.datasource.PropertyKind;
import com.hp.systinet.sc.datasource.ResultRow;
import com.hp.systinet.sc.datasource.ResultSet;
import com.hp.systinet.sc.datasource.filter.FilterDescriptor;
import com.hp.systinet.sc.datasource.filter.FilterValues;
import com.hp.systinet.sc.datasource.filter.PropertiesFilterDescriptor;
import com.hp.systinet.sc.datasource.filter.PropertyFilterDescriptor;
import com.hp.systinet.sc.datasource.impl.ColumnMetadataImpl;
import com.hp.systinet.sc.datasource.impl.PaginationMetadataImpl;
import com.hp.systinet.sc.datasource.impl.ResultSetImpl;
import com.hp.systinet.sc.datasource.impl.bean.filter.BeanFilterValuesFactory;
import com.hp.systinet.sc.datasource.impl.bean.filter.PropertiesBeanFilter;
import com.hp.systinet.sc.datasource.impl.bean.filter.SimplePropertyBeanFilter;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.commons.beanutils.PropertyUtils;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 
 * Abstract data source working over simple java beans. It sort, filter and
 * propagate properties to result pins. If the data source collects beans over
 * the supplied beans, it can populate that data into pins as separate pins.
 * 
 * 
 */
public abstract class AbstractBeanDataSource extends DecoratingAbstractDataSource {

    /**
     * Row key under which getResultInternal implementations store the raw bean. Every row must
     * carry it, because filtering, sorting and ID lookup all read the bean from here.
     */
    public static final String RESULT_BEAN_ID = "bean";

    /**
     * Used twice: as the row key that receives the computed ID, and by getIdName as the default
     * bean property to read that ID from.
     */
    public static final String RESULT_ROW_ID_PARAM_NAME = "id";

    @Autowired
    private SdmCoreHelper sdmCoreHelper;

    /**
     * Implementations return rows holding only the bean under RESULT_BEAN_ID. The data list must
     * allow removal and reordering, because filter removes through its iterator and sort reorders
     * it in place.
     */
    protected abstract ResultSet getResultInternal(Paginator paginator);

    /**
     * Creates the FilterValues holder for the value class a filter compares against.
     */
    @Autowired
    protected BeanFilterValuesFactory filterValuesFactory;

    /**
     * Obtains the nested property value
     * 
     * @param bean data bean
     * @param name name of the property
     * @return the value of the property
     */
    protected @Nullable
    Object getNestedProperty(@NotNull Object bean, @NotNull String name) {
        Object value = null;
        // A failure thrown inside a getter is reported as a DataSourceException. Any other failure
        // yields null instead, such as a null intermediate in a path like "a.b" or a property
        // without a getter. Callers therefore cannot tell a missing property from a null value.
        try {
            value = PropertyUtils.getNestedProperty(bean, name);
        } catch (InvocationTargetException ite) {
            throw new DataSourceException(new L10nDataSource("bean.propertyAccessorError", name));
        } catch (Exception e) {
            // this is mainly for nested properties, when parent is null or non-accessible through
            // getter
        }
        return value;
    }

    /**
     * Filter values in data using explicit, as well as decorated data sources.
     * Rows that are not accepted are removed from the list.
     * 
     * @param data Input data
     */
    protected void filter(List<ResultRow> data) {
        // Every filter must be a BeanFilter, or the cast throws. Each filter sees the row's bean,
        // not the row map. The data source's own filters run first, then the filters of each
        // decorated data source, and the first rejection stops further checks for that row.
        for (Iterator<ResultRow> iterator = data.iterator(); iterator.hasNext();) {
            ResultRow map = iterator.next();
            boolean filterResult = true;
            for (Filter nextFilter : this.listFilters()) {
                filterResult = filterResult && ((BeanFilter) nextFilter).accept(this.getDataBean(map));
                if (!filterResult) {
                    break;
                }
            }
            if (filterResult) {
                for (@SuppressWarnings("rawtypes")
                DataSource decoDS : this.listDecoratedDSs()) {
                    if (filterResult) {
                        for (Filter nextFilter : decoDS.listFilters()) {
                            filterResult = filterResult && ((BeanFilter) nextFilter).accept(this.getDataBean(map));
                            if (!filterResult) {
                                break;
                            }
                        }
                    }
                }
            }
            if (!filterResult) {
                // Removal goes through the iterator so the loop stays valid. The list must
                // therefore support Iterator.remove.
                iterator.remove();
            }
        }
    }

    /**
     * Get Comparator for bean sorting over bean sorting set by implementor
     * 
     * @param actualOrder engine specified order and implementor assigned order
     * @return Engine sorting
     */
    protected Comparator<Map<String, Object>> getComparator(final Order actualOrder) {
        return new Comparator<Map<String, Object>>() {

            public int compare(Map<String, Object> row1, Map<String, Object> row2) {
                Object bean1 = AbstractBeanDataSource.this.getDataBean(row1);
                Object bean2 = AbstractBeanDataSource.this.getDataBean(row2);
                try {
                    // The property path and direction come from getOrder() on each call, not from
                    // the actualOrder argument.
                    Object value1 = AbstractBeanDataSource.this.getNestedProperty(bean1,
                            AbstractBeanDataSource.this.getOrder().getId());
                    Object value2 = AbstractBeanDataSource.this.getNestedProperty(bean2,
                            AbstractBeanDataSource.this.getOrder().getId());
                    // For descending order the two values are swapped rather than the result
                    // negated. Nulls therefore sort first in ascending and last in descending
                    // order: with values 3 and null ascending, value1=3 and value2=null return 1,
                    // so null comes before 3.
                    if (AbstractBeanDataSource.this.getOrder().getDirection() != Order.Direction.ASC) {
                        Object tmp = value2;
                        value2 = value1;
                        value1 = tmp;
                    }
                    if (value1 == null && value2 == null) {
                        return 0;
                    } else if (value1 == null && value2 != null) {
                        return -1;
                    } else if (value1 != null && value2 == null) {
                        return 1;
                    } else {
                        // Non-null values must be Comparable and comparable to each other. A
                        // ClassCastException here is wrapped by the catch below into a
                        // DataSourceException.
                        return ((Comparable) value1).compareTo(value2);
                    }
                } catch (Exception e) {
                    throw new DataSourceException("bean.compareError", e);
                }
            }
        };
    }

    /**
     * Sort list of data
     * 
     * @param data Datas to be sorted
     */
    protected void sort(List<ResultRow> data) {
        // With no order set, the rows keep the order getResultInternal produced.
        if (this.getOrder() != null) {
            Collections.sort(data, this.getComparator(this.getOrder()));
        }
    }

    private ResultSet postPaginateResult(Paginator paginator, ResultSet resultSet) {
        PaginationMetadata resultPagination = resultSet.getPagingMetadata();
        List<ResultRow> data = resultSet.getData();
        int totalCount = data.size();
        // Rows are skipped only when the requested start differs from the head reported by
        // getResultInternal. A matching head is taken to mean the data already begins at the
        // requested row. totalCount is captured before any cut, so it reflects all filtered rows.
        if (paginator.getFirst() != resultPagination.getListHead()) {
            //if we have first bigger than expected then we return empty result,
            //but we will return correct total count.
            if (paginator.getFirst() > data.size()) {
                data = data.subList(0, 0);
            } else {
                data = data.subList(paginator.getFirst(), data.size());
            }
        }
        // A negative count means no limit. For example, 25 rows with first=10, count=10 and head 0
        // become rows 10 to 19, with size 10 and total 25. With first=30 the page is empty but the
        // total stays 25.
        if (paginator.getCount() >= 0 && paginator.getCount() < data.size()) {
            data = data.subList(0, paginator.getCount());
        }
        // The new metadata records the requested first and count, the actual page size and the
        // pre-paging total. Columns are carried over from the source result set.
        resultPagination = new PaginationMetadataImpl(paginator.getFirst(), paginator.getCount(), data.size(),
                totalCount);
        return new ResultSetImpl(this, data, resultPagination, resultSet.listColumnMetadata());
    }

    protected Object getDataBean(Map<String, Object> row) {
        return row.get(RESULT_BEAN_ID);
    }

    /**
     * Get name of property to be used as ID
     */
    protected String getIdName() {
        return RESULT_ROW_ID_PARAM_NAME;
    }

    protected Object getBeanid(Object bean) {
        String value = null;
        // The ID is chosen by bean type. An ArtifactBase gives its UUID, a String is its own ID,
        // and any other bean gives the string form of the property named by getIdName. A missing
        // or null value raises bean.idNotDefined.
        if (bean instanceof ArtifactBase) {
            value = ((ArtifactBase) bean).get_uuid().toString();
        } else if (bean instanceof String) {
            value = (String) bean;
        } else {
            Object valueObj = this.getNestedProperty(bean, this.getIdName());
            if (valueObj != null) {
                value = valueObj.toString();
            }
        }
        if (value == null) {
            throw new DataSourceException("bean.idNotDefined");
        }
        return value;
    }

    /**
     * Runs only on the rows that survived paging, so beans outside the page are never read for
     * columns.
     */
    protected void propagateBean(List<ResultRow> data) {
        for (ResultRow row : data) {
            Object bean = this.getDataBean(row);
            this.propagateBeanId(row, bean);
            this.propagateProperties(row, bean);
        }
    }

    protected void propagateBeanId(Map<String, Object> row, Object bean) {
        row.put(RESULT_ROW_ID_PARAM_NAME, this.getBeanid(bean));
    }

    protected void propagateProperties(Map<String, Object> row, Object bean) {
        Column[] columns = this.getColumns();
        if (columns != null) {
            for (int i = 0; i < columns.length; i++) {
                // Each column name is used as a nested property path and also as the row key, so
                // "owner.name" is stored under the key "owner.name".
                Object value = this.getNestedProperty(bean, columns[i].getName());
                row.put(columns[i].getName(), value);
            }
        }
    }

    @SuppressWarnings("rawtypes")
    protected ResultSet postProcessResultInternal(Paginator paginator, ResultSet resultSet) {
        // Filtering comes before sorting, and sorting before paging, so the page is cut from the
        // sorted, accepted rows and the total counts accepted rows only.
        this.filter(resultSet.getData());
        this.sort(resultSet.getData());
        ResultSet rs = this.postPaginateResult(paginator, resultSet);
        this.propagateBean(rs.getData());
        return rs;
    }

    @Override
    public ColumnMetadata getColumnMetadata(String columnName) {
        // The metadata list is rebuilt on every call and scanned in column order. The first column
        // whose name matches wins, and null is returned when none does.
        for (ColumnMetadata column : this.createResultColumnMetadata()) {
            if (column.getName().equals(columnName)) {
                return column;
            }
        }
        return null;
    }

    protected List<ColumnMetadata> createResultColumnMetadata() {
        Column[] columns = getColumns();
        List<ColumnMetadata> resultMetadata = new LinkedList<ColumnMetadata>();
        if (columns != null) {
            for (int i = 0; i < columns.length; i++) {
                Column column = columns[i];
                // A name containing a dot counts as a sub-property and is always reported as
                // single-valued. Only top-level names are looked up for cardinality, and a missing
                // descriptor or cardinality also means single-valued.
                PropertyKind propKind = column.getName().indexOf(".") < 0 ? PropertyKind.ModelProperty
                        : PropertyKind.ModelSubProperty;
                boolean isMultiple = false;
                if (PropertyKind.ModelProperty == propKind) {
                    PropertyDescriptor propDesc = this.sdmCoreHelper.getPropertyDescriptor(column.getName());
                    if (propDesc != null && propDesc.getPropertyCardinality() != null) {
                        isMultiple = propDesc.getPropertyCardinality().isMultiple();
                    }
                }
                // The alias fills both of the first two constructor arguments, and the column name
                // is passed as the third.
                resultMetadata.add(new ColumnMetadataImpl(column.getAlias(), column.getAlias(), column.getName(),
                        isMultiple, null, propKind));
            }
        }
        return resultMetadata;
    }

    @SuppressWarnings({ "rawtypes", "unchecked" })
    public ResultSet getResult(Paginator paginator) {
        ResultSet result = this.getResultInternal(paginator);
        result = this.postProcessResultInternal(paginator, result);
        return result;
    }

    private String getPropertyName(String propertyComponentIndex) {
        // For "a.b.c" this returns "a". Since the dot must be past position 0, a name starting
        // with a dot is returned unchanged.
        int dot = propertyComponentIndex.indexOf('.');
        if (dot > 0) {
            return propertyComponentIndex.substring(0, dot);
        } else {
            return propertyComponentIndex;
        }
    }

    private PropertyDescriptor getPropertyDescriptor(String propertyName) {
        return this.sdmCoreHelper.getPropertyDescriptor(propertyName);
    }

    private Class<?> getModelBasedClass(PropertyDescriptor propDesc, String filterName) {
        Class<?> clazz = null;
        // Dotted sub-property filters always compare as strings. Otherwise primitive-wrapper
        // properties use the simple property class and all others use the property type class. For
        // names without a dot, propDesc must be non-null.
        if (filterName.contains(".")) {
            clazz = String.class;
        } else if (propDesc.getPropertyKind() == com.hp.systinet.repository.sdm.desc.PropertyKind.PRIMITIVE_WRAPPER) {
            clazz = propDesc.getPropertyTypeDescriptor().getSimplePropertyClass();
        } else {
            clazz = propDesc.getPropertyTypeDescriptor().getPropertyTypeClass();
        }
        return clazz;
    }

    @SuppressWarnings({ "rawtypes", "unchecked" })
    protected Filter<?> createSdmFilter(FilterDescriptor id) {
        String filterName = ((PropertyFilterDescriptor) id).getName();
        PropertyDescriptor propDesc = this.getPropertyDescriptor(this.getPropertyName(filterName));
        Class<?> clazz = getModelBasedClass(propDesc, filterName);
        FilterValues<Object> filterVals = this.filterValuesFactory.createForClass(clazz);
        return new SimplePropertyBeanFilter.SdmProperty(id, filterVals, propDesc);
    }

    public Filter<?> createFilter(FilterDescriptor id) {
        Filter<?> retval = null;
        // Plain bean filters always compare string values. A PropertiesFilterDescriptor gets a
        // PropertiesBeanFilter, another PropertyFilterDescriptor gets a SimplePropertyBeanFilter,
        // and any other descriptor type gets null.
        if (id instanceof PropertyFilterDescriptor || id instanceof PropertiesFilterDescriptor) {
            FilterValues<Object> filterVals = this.filterValuesFactory.createForClass(String.class);
            if (!(id instanceof PropertiesFilterDescriptor)) {
                retval = new SimplePropertyBeanFilter(id, filterVals);
            } else {
                retval = new PropertiesBeanFilter(id, filterVals);
            }
        }
        return retval;
    }

    @Override
    public boolean isRunnable() {
        return true;
    }

    protected void setInternalIdQueryColumn(String idQueryColumn) {

    }

    protected Collection<Object> getInternalAllIds() {
        // IDs come from the full, filtered data, with no sorting or paging. They are computed
        // straight from the beans, so no row is modified.
        ResultSet result = this.getResultInternal(Paginator.ALL);
        this.filter(result.getData());
        List<ResultRow> data = result.getData();
        List<Object> allKeys = new ArrayList<Object>(data.size());
        for (ResultRow resultRow : data) {
            Object bean = this.getDataBean(resultRow);
            allKeys.add(this.getBeanid(bean));
        }
        return allKeys;
    }
}
