/* Stand-in for the HP SOA registry platform (stubs/): DQL query service API. */
package com.hp.systinet.dql;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Metadata of the result columns, by column name (the alias without quotes, else the expression text). */
public class DqlResultMetadata {

    /** One column: the property it reads, its sub-properties, the artifact type and alias it starts at. */
    public static class ColumnMetadata {
        private final String propertyName;
        private final String[] subPropertyName;
        private final String artifactName;
        private final String artifactAlias;
        private final boolean multiple;
        private final DqlPropertyKind propertyKind;

        public ColumnMetadata(String propertyName, String[] subPropertyName, String artifactName, String artifactAlias,
                boolean multiple, DqlPropertyKind propertyKind) {
            this.propertyName = propertyName;
            this.subPropertyName = subPropertyName;
            this.artifactName = artifactName;
            this.artifactAlias = artifactAlias;
            this.multiple = multiple;
            this.propertyKind = propertyKind;
        }

        public String getPropertyName() {
            return propertyName;
        }

        public String[] getSubPropertyName() {
            return subPropertyName;
        }

        public String getArtifactName() {
            return artifactName;
        }

        public String getArtifactAlias() {
            return artifactAlias;
        }

        public boolean isMultiple() {
            return multiple;
        }

        public DqlPropertyKind getPropertyKind() {
            return propertyKind;
        }
    }

    private final Map<String, ColumnMetadata> columns = new LinkedHashMap<String, ColumnMetadata>();

    public void addColumn(String columnName, ColumnMetadata metadata) {
        columns.put(columnName, metadata);
    }

    public List<String> enumerateColumnNames() {
        return new ArrayList<String>(columns.keySet());
    }

    public ColumnMetadata getColumnMetadata(String columnName) {
        return columns.get(columnName);
    }

    public String getPropertyName(String columnName) {
        return columns.get(columnName).getPropertyName();
    }

    public String getArtifactName(String columnName) {
        return columns.get(columnName).getArtifactName();
    }

    public String getArtifactAlias(String columnName) {
        return columns.get(columnName).getArtifactAlias();
    }

    public DqlPropertyKind getPropertyKind(String columnName) {
        return columns.get(columnName).getPropertyKind();
    }
}
