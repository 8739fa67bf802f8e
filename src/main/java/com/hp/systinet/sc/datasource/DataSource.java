package com.hp.systinet.sc.datasource;

import com.hp.systinet.annotation.Nullable;
import com.hp.systinet.sc.datasource.filter.FilterDescriptor;

import java.util.List;
import java.util.Map;

/**
 * Basic interface for all data sources. Primarily implemented as spring beans,
 * so all bean propetries are suitable to define configuration of a particular
 * instance. Specially, everything should be cloneable.
 * 
 */
public interface DataSource extends Cloneable {

    /**
     * Identifier for whole data.
     * 
     */
    public static final int ALL_DATA = Integer.MAX_VALUE;

    /**
     * Factory method that should return empty filter descriptor based on Filter
     * ID. Filter descriptor should be set before.
     * 
     */
    @SuppressWarnings("unchecked")
    FilterDescriptor createFilterDescriptor(String id);

    /**
     * Factory method that should create new initialized filter based on given
     * descriptor. The return value should be registered as one of the filters
     * of current instance and return value of this filter needs to be changed
     * by users. This method is important for all filters whose values are
     * represented by something else than String or number. It few cases this
     * method can be just
     * 
     * <pre>
     * 
     *  
     *            FilterImpl&lt;SomeClass&gt; f = new FilterImpl&lt;SomeClass&gt;();
     *            f.setFilterDescriptor(descriptor);
     *            return f;
     *   
     * </pre>
     * 
     * But the only guarantee for any instance that return value of filter may
     * be modified by user is being created by this method
     * 
     * @return properly initialised filter or null. (null means that datasource
     *         does not recognise that filter descriptor)
     */
    @Nullable
    Filter createFilter(FilterDescriptor descriptor);

    /**
     * Find filter based on filter descriptor. If descriptor matching return
     * null otherwise returned filter belogs to current data source.
     * 
     */
    Filter findFilter(FilterDescriptor descriptor);

    /**
     * Removes filter. This works also if another filter with same filter
     * descriptor exists. This also works if another instace of the same filter
     * is There. This also works if this instance was not added in the first
     * place.
     * 
     */
    @SuppressWarnings("unchecked")
    void removeFilter(Filter filter);

    /**
     * Adds filter to current instance. If instance with same descriptor exists
     * it will replace it. This method will also work if filter was never added
     * and is added second time.
     * 
     */
    void addFilter(Filter filter);

    /**
     * Returns list of Filter instances. This list is independend for current
     * instance and whenever any field is modified, data source must be notified
     * using one of the add/remove filter methods.
     * 
     */
    List<Filter> listFilters();

    /**
     * Order by column. Null if no order is set.
     * 
     */
    Order getOrder();

    /**
     * Set order by column. May be null.
     * 
     */
    void setOrder(Order order);

    /**
     * Columns of the data source
     */
    Column[] getColumns();

    /**
     * Sets columns of the data source, also sorts it
     */
    void setColumns(Column[] columns);

    /**
     * Returns map of instance specific parameters. This are things that may be
     * initialized by datasource factories using spring framework. Or can be set
     * generally.
     * 
     */
    Map<String, Object> getParams();

    /**
     * Sets parameters.
     */
    void setParams(Map<String, Object> params);

    /**
     * Returns result set. This result set is independed on instance of data
     * source.
     * 
     */
    ResultSet getResult(Paginator paginator);

    /**
     * Returns cloned instance of this class. This is very important because it
     * is easy way how to retrieve result set limited to some filter values.
     * 
     */
    Object clone() throws CloneNotSupportedException;

    /**
     * Return named column metadata.
     */
    public ColumnMetadata getColumnMetadata(String alias);

    /**
     * Return list of possible values for given column
     * 
     */
    public List<ColumnValue> getPossibleColumnValues(Column column);
}
