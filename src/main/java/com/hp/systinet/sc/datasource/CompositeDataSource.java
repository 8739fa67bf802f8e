/*
 * Merges the rows of several child data sources into one result, putting each row's bean, or the
 * whole row if it has none, under the key "bean". Every child is read in full with Paginator.ALL,
 * and before each read the composite's filters replace the child's own when the requested count is
 * positive. Columns set on the composite are pushed to each child that extends AbstractDataSource.
 * All merged rows go into the result regardless of the requested page.
 */
package com.hp.systinet.sc.datasource;

import com.hp.systinet.sc.datasource.filter.FilterValues;
import com.hp.systinet.sc.datasource.filter.ValueCondition;
import com.hp.systinet.sc.datasource.impl.PaginationMetadataImpl;
import com.hp.systinet.sc.datasource.impl.ResultSetImpl;
import com.hp.systinet.sc.datasource.impl.bean.AbstractBeanDataSource;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Combines results of several data sources into single result set. Columns used
 * by this ds will be transfered to those data sources. Filters will try be
 * transfered the same way.
 * 
 */
public class CompositeDataSource extends AbstractBeanDataSource {
    public static final String PARAM_DATASOURCES = "dataSources";

    private List<DataSource> dataSources;

    private CompositeDataSource() {
        super();
    }

    private CompositeDataSource(Map<String, Object> params) {
        // Unchecked cast: the dataSources entry must be a List of DataSource; a missing entry
        // leaves the field null, and getResultInternal then returns no rows.
        List<DataSource> ds = (List<DataSource>) params.get(PARAM_DATASOURCES);
        if (ds != null) {
            dataSources = new LinkedList<DataSource>(ds);
        }

    }

    protected ResultSet getResultInternal(Paginator paginator) {
        // get all results from ds

        Paginator allPaginator = Paginator.ALL;

        List<Map<String, Object>> data = new LinkedList<Map<String, Object>>();
        if (dataSources != null) {
            for (DataSource dataSource : dataSources) {

                // A count of zero or less skips propagation, so children keep whatever filters
                // they already had.
                if (paginator.getCount() > 0) {
                    propagateFilter(dataSource);
                }

                ResultSet rs = dataSource.getResult(allPaginator);

                for (ResultRow resultRow : rs.getData()) {
                    Object bean = null;
                    // A bean row contributes only its "bean" value; any other row is wrapped
                    // whole, so each output row has exactly one entry.
                    if (resultRow.containsKey("bean")) {
                        bean = resultRow.get("bean");
                    } else {
                        bean = resultRow;
                    }

                    Map<String, Object> row = new HashMap<String, Object>();

                    row.put("bean", bean);

                    data.add(row);
                }

            }
        }

        return new ResultSetImpl(this, ResultSetImpl.fromListMap(data),
                new PaginationMetadataImpl(0, 0, paginator.getCount(), 0), createResultColumnMetadata());

    }

    /* transfer filter to ds */
    @SuppressWarnings("unchecked")
    private void propagateFilter(DataSource dataSource) {

        /* remove data source filter */
        for (Filter filter : dataSource.listFilters()) {
            // Every existing child filter is dropped first; removing while looping works where
            // listFilters returns a copy, as in AbstractDataSource.
            dataSource.removeFilter(filter);
        }

        List<Filter> myFilters = listFilters();

        /* add all my filters as filter for data sources */
        for (Filter myFilter : myFilters) {

            // The child builds its own filter for the descriptor; null means the child does not
            // recognise it, and that filter is skipped.
            Filter<Object> filter = dataSource.createFilter(myFilter.getFilterDescriptor());
            if (filter != null) {
                FilterValues<Object> myValues = myFilter.getValues();

                for (ValueCondition<?> value : myValues) {
                    ValueCondition<Object> filterValue = filter.getValues().newValue();
                    filterValue.setValue(value.getValue());
                    filterValue.setOperator(value.getOperator());
                    filterValue.setValid(value.isValid());
                    filter.getValues().add(filterValue);
                }

                dataSource.addFilter(filter);
            }

        }

    }

    public void setDataSources(List<DataSource> dataSources) {
        this.dataSources = new LinkedList<DataSource>(dataSources);
    }

    public void setColumns(Column[] columns) {
        // The super call sorts the array in place, and each child receives that same array object,
        // so composite and children share it.
        super.setColumns(columns);
        if (dataSources == null) {
            return;
        }
        // also transfear column list to ds, if possible
        for (DataSource ds : dataSources) {
            if (ds instanceof AbstractDataSource) {
                ((AbstractDataSource) ds).setColumns(columns);
            }
        }
    }

}
