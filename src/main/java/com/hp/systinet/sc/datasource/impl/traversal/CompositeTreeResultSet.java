/*
 * Presents a tree of CompositeTreeResultRow objects as a flat result set. The constructor indexes
 * the column metadata by name for lookup. getData flattens the tree, starting from the root row,
 * on first use and caches the result. Every row reachable from the root must be a
 * CompositeTreeResultRow or the casts fail. Paging metadata is not supported.
 */
package com.hp.systinet.sc.datasource.impl.traversal;

import com.hp.systinet.sc.datasource.ColumnMetadata;
import com.hp.systinet.sc.datasource.DataSource;
import com.hp.systinet.sc.datasource.PaginationMetadata;
import com.hp.systinet.sc.datasource.ResultRow;
import com.hp.systinet.sc.datasource.ResultSet;
import com.hp.systinet.sc.datasource.TreeResultRow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CompositeTreeResultSet implements ResultSet {

    private DataSource origin;

    private List<ResultRow> data;
    
    private TreeResultRow rootRow;

    private List<ColumnMetadata> columnMetadata;
    
    private Map<String, ColumnMetadata> columnMetadataMap;
    
    public CompositeTreeResultSet(DataSource origin, TreeResultRow rootRow, List<ColumnMetadata> columnMetadata) {
        this.origin = origin;
        this.rootRow = rootRow;
        this.columnMetadata = columnMetadata;
        // If two columns share a name, the later one wins in the map, while listColumnMetadata
        // still returns both.
        columnMetadataMap = new HashMap<String, ColumnMetadata>();
        for(ColumnMetadata columnMetadatum: columnMetadata) {
            columnMetadataMap.put(columnMetadatum.getName(), columnMetadatum);
        }
    }

    public DataSource getOrigin() {
        return origin;
    }

    public List<ResultRow> getData() {
        // The flat list is built once and cached, so changes made to the tree after the first call
        // are not reflected.
        if(data == null) {
            data = new ArrayList<ResultRow>();
            processRow((CompositeTreeResultRow)rootRow, data);
        }
        return data;
    }

    private void processRow(CompositeTreeResultRow row, List<ResultRow> data) {
        // Pre-order traversal adds a parent before its children. For example, a root with children
        // A (which has child A1) and B yields root, A, A1, B.
        data.add(row);
        for(TreeResultRow childRow: row.getChildren()) {
            processRow((CompositeTreeResultRow)childRow, data);
        }
    }
    
    public ColumnMetadata getColumnMetadata(String columnName) {
        return columnMetadataMap.get(columnName);
    }

    public Map<String, ColumnMetadata> getNamedMetadata() {
       return columnMetadataMap;
    }

    public List<ColumnMetadata> listColumnMetadata() {
        return columnMetadata;
    }

    public PaginationMetadata getPagingMetadata() {
        // Always throws, because this result set has no pagination.
        throw new UnsupportedOperationException();
    }

}
