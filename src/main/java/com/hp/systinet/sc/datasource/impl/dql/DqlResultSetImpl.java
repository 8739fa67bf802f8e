/*
 * Converts a DQL query result into a data source ResultSet. fromDqlResultMetadata reads the rows,
 * the paging data and the column metadata from the DqlResult. It shifts paging to zero-based
 * offsets and builds the column descriptions with createColumnMetadata. It then wraps everything
 * together with the originating data source.
 */
package com.hp.systinet.sc.datasource.impl.dql;

import com.hp.systinet.dql.DqlPropertyKind;
import com.hp.systinet.dql.DqlResult;
import com.hp.systinet.dql.DqlResultMetadata;
import com.hp.systinet.sc.datasource.ColumnMetadata;
import com.hp.systinet.sc.datasource.DataSource;
import com.hp.systinet.sc.datasource.PaginationMetadata;
import com.hp.systinet.sc.datasource.ResultRow;
import com.hp.systinet.sc.datasource.ResultSet;
import com.hp.systinet.sc.datasource.impl.ColumnMetadataImpl;
import com.hp.systinet.sc.datasource.impl.PaginationMetadataImpl;
import com.hp.systinet.sc.datasource.impl.ResultSetImpl;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * A helper class for conversion of Dql result to a Sc ResultSet
 */
public class DqlResultSetImpl extends ResultSetImpl {

    /**
     * Private, so instances come only from fromDqlResultMetadata.
     */
    private DqlResultSetImpl(DataSource origin, List<ResultRow> data, PaginationMetadata paginationMetadata, List<ColumnMetadata> columnMetadatas) {
        super(origin, data, paginationMetadata, columnMetadatas);
    }

    /**
     * Converts DqlResult to ResultSet
     * @param source data source
     * @param dqlResult dql result
     * @return converted result set
     */
    static ResultSet fromDqlResultMetadata(DqlDataSource source, DqlResult dqlResult) {

        List<Map<String, Object>> dqlResultData = dqlResult.getData();
        DqlResultMetadata metadata = dqlResult.getDqlResultMetadata();
        com.hp.systinet.dql.PaginationMetadata pagingMetadata = dqlResult.getPaginationMetadata();
        // DQL list heads are one-based, so a head of 1 becomes offset 0 and a head of 21 becomes
        // 20.
        PaginationMetadata pagination = new PaginationMetadataImpl(
                pagingMetadata.getListHead() - 1,       //Zero-based indices.
                pagingMetadata.getRequestedCount(),
                pagingMetadata.getIncludeCount(),
                pagingMetadata.getTotalCount());

        List<ColumnMetadata> columnMetadatas = createColumnMetadata(metadata);
        // The row maps are converted by the inherited fromListMap.
        return new DqlResultSetImpl(source, fromListMap(dqlResultData), pagination, columnMetadatas);
    }

    /**
     * Builds one column description per column name, in the order DQL enumerates them.
     */
    static List<ColumnMetadata> createColumnMetadata(DqlResultMetadata metadata) {
        List<ColumnMetadata> columnMetadatas = new LinkedList<ColumnMetadata>();

        for (String columnName : metadata.enumerateColumnNames()) {
            String alias = columnName;
            String type = metadata.getPropertyName(columnName);

            // Sub-property names are appended with dots, so property "address" with sub-properties
            // "street" and "line1" gives the type "address.street.line1".
            if (metadata.getColumnMetadata(columnName).getSubPropertyName() != null &&
                    metadata.getColumnMetadata(columnName).getSubPropertyName().length > 0) {
                String[] subProperties = metadata.getColumnMetadata(columnName).getSubPropertyName();

                for (int i = 0; i < subProperties.length; i++) {
                    type = type + "." + subProperties[i];
                }
            }
            String artifact = metadata.getArtifactName(columnName);
            boolean isMultiple = metadata.getColumnMetadata(columnName).isMultiple();
            DqlPropertyKind propertyKind = metadata.getPropertyKind(columnName);

            // When an artifact alias exists it qualifies the name, so alias "s" gives
            // "s.address.street"; the alias field always keeps the raw column name.
            String name = (metadata.getArtifactAlias(columnName) != null) ? metadata.
                    getArtifactAlias(columnName) + "." + type : type;

            // The kind is translated by Dql2DataTranslator and is null for any kind that has no
            // case there.
            ColumnMetadata columnMetadata = new ColumnMetadataImpl(name, alias, type, isMultiple, artifact, Dql2DataTranslator.translateKind(propertyKind));

            columnMetadatas.add(columnMetadata);
        }
        return columnMetadatas;
    }
}
