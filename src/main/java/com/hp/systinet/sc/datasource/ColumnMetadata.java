/*
 * Describes one result column: name, alias, type, multiplicity, owning artifact and property kind.
 */
package com.hp.systinet.sc.datasource;

public interface ColumnMetadata {

    public String getName();

    public String getAlias();

    public String getType();

    public boolean isMultiple();

    public String getArtifact();
    
    public PropertyKind getPropertyKind();
}
