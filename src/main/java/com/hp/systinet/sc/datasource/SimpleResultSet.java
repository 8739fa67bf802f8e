/*
 * Pages an in-memory row list itself: buildData cuts the requested window, and buildPagination
 * reports that window's size with the full list size as the total.
 */
package com.hp.systinet.sc.datasource;

import com.hp.systinet.sc.datasource.impl.PaginationMetadataImpl;
import com.hp.systinet.sc.datasource.impl.ResultSetImpl;

import java.util.List;

public class SimpleResultSet extends ResultSetImpl {

    public SimpleResultSet(DataSource dataSource, List<ColumnMetadata> columns, List<ResultRow> data,
            Paginator paginator) {
        super(dataSource, buildData(data, paginator), buildPagination(data, paginator), columns);
    }

    private static List<ResultRow> buildData(List<ResultRow> data, Paginator paginator) {
        List<ResultRow> retVal;
        // A count of -1 means every row, so the view spans the whole list.
        if (paginator.getCount() == -1) {
            retVal = data.subList(0, data.size());
        } else {
            // long sum so that a count like ALL_DATA with a non-zero first does not overflow
            int to = (int) Math.min((long) paginator.getFirst() + paginator.getCount(), data.size());
            int from = paginator.getFirst();
            // When first lies past the end, the window slides back to the last count rows: 10
            // rows, first 12, count 5 gives to 10 and from 5.
            if (from > to) {
                from = Math.max(0, to - paginator.getCount());
            }
            retVal = data.subList(from, to);
        }
        return retVal;
    }

    private static PaginationMetadata buildPagination(List<ResultRow> data, Paginator paginator) {
        List<ResultRow> thisData = buildData(data, paginator);
        return new PaginationMetadataImpl(paginator.getFirst(), paginator.getCount(), thisData.size(),
                data.size());
    }
}
