package com.hp.systinet.sc.datasource;

import com.hp.systinet.annotation.Nullable;

import java.util.List;
import java.util.Map;

/**
 * Result set contains list of data returned by data source. DS specific.
 * 
 */
public interface ResultSet {

    /**
     * Returns individual data items. Objects could be of ResultRow type.
     * Individual elements of this list contains maps for each row and for each
     * row matched column.
     * 
     */
    List<ResultRow> getData();

    /**
     * Returns pagination metadata. Maybe null.
     */
    PaginationMetadata getPagingMetadata();

    /**
     * Return metadata for column with given name.
     */
    ColumnMetadata getColumnMetadata(String columnAlias);

    /**
     * Return map - key is column alias, value is column metadata.
     */
    Map<String, ColumnMetadata> getNamedMetadata();

    /**
     * Column metadata must be present even for a page with no rows, because AbstractDataSource
     * reads getNamedMetadata from a zero-count result and calls get on it.
     */
    List<ColumnMetadata> listColumnMetadata();

    /**
     * @return DataSource which generated result set, implementation is optional
     *         - may return null
     */
    @Nullable
    DataSource getOrigin();
}
