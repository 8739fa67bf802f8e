package com.hp.systinet.sc.datasource.impl.taxonomy;

import com.hp.systinet.sc.datasource.ColumnMetadata;
import com.hp.systinet.sc.datasource.DataSource;
import com.hp.systinet.sc.datasource.Paginator;
import com.hp.systinet.sc.datasource.ResultRow;
import com.hp.systinet.sc.datasource.SimpleResultSet;

import java.util.List;

/**
 * <b>This class is deprecated.</b>
 * <p />
 *
 * This subclass has a constructor which gets list of columns, list of data and paginator.
 */
@Deprecated
public class MyResultSet extends SimpleResultSet {

    /**
     * Constructor.
     *
     * @param origin a DataSource which created this ResultSet.
     * @param columns a list of columns metadata, never null
     * @param rows a list containing all rows, never null (but may be empty)
     * @param paginator a paginator which served for filling/paginating the result set.
     */
    @Deprecated
    public MyResultSet(DataSource origin, List<ColumnMetadata> columns, List<ResultRow> rows, Paginator paginator) {
        // Only forwards its arguments; the class adds nothing over SimpleResultSet. Both taxonomy
        // data sources build their results through it.
        super(origin, columns, rows, paginator);
    }
}
