/*
 * Adapts a single tree root to the flat ResultSet interface: the tree is read through getRoot,
 * while the row-based methods carry no data.
 */
package com.hp.systinet.sc.datasource.impl.bean.tree;

import com.hp.systinet.sc.datasource.ColumnMetadata;
import com.hp.systinet.sc.datasource.DataSource;
import com.hp.systinet.sc.datasource.PaginationMetadata;
import com.hp.systinet.sc.datasource.ResultRow;
import com.hp.systinet.sc.datasource.ResultSet;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Extension of {@link ResultSet} to fit tree structures.
 */
public class TreeResultSet implements ResultSet {

// ------------------------------ FIELDS ------------------------------

    private TreeNode root;

// --------------------------- CONSTRUCTORS ---------------------------

    public TreeResultSet(TreeNode root) {
        this.root = root;
    }

// --------------------- Interface ResultSet ---------------------

    public List<ResultRow> getData() {
        // Row access is not supported for trees, so any call to getData throws a RuntimeException
        // and consumers must walk getRoot instead.
        throw new RuntimeException();
    }


// -------------------------- OTHER METHODS --------------------------

    public TreeNode getRoot() {
        return root;
    }

// --------------------- Interface ResultSet ---------------------

    public ColumnMetadata getColumnMetadata(String columnName) {
        // No column metadata is kept. Lookups, paging metadata and the origin all return null,
        // while the list and map methods return fresh empty collections that callers can iterate
        // without a null check.
        return null;
    }

    public PaginationMetadata getPagingMetadata() {
        return null;
    }

    public List<ColumnMetadata> listColumnMetadata() {
        return new ArrayList<ColumnMetadata>();
    }

    public Map<String, ColumnMetadata> getNamedMetadata() {
        return new HashMap<String, ColumnMetadata>();
    }

    public DataSource getOrigin() {
        return null;
    }
}
