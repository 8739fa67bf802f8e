/*
 * Holds metadata for one result column: name, alias, type, whether it holds multiple values, an
 * artifact and a property kind. Everything is set through a constructor, and there are no setters.
 */
package com.hp.systinet.sc.datasource.impl;

import com.hp.systinet.sc.datasource.ColumnMetadata;
import com.hp.systinet.sc.datasource.PropertyKind;

/**
 * Implementation of {@link ColumnMetadata}.
 */
public class ColumnMetadataImpl implements ColumnMetadata
{
    private String name;

    private String alias;

    private String type;

    private boolean isMultiple = false;

    private String artifact;

    /**
     * Defaults to
     * @see PropertyKind#ModelProperty
     */
    private PropertyKind dqlPropertyKind = PropertyKind.ModelProperty;


    /**
     * Leaves artifact null and keeps the ModelProperty default for the property kind.
     */
    public ColumnMetadataImpl(String name, String alias, String type, boolean isMultiple)
    {
        this.name = name;
        this.alias = alias;
        this.type = type;
        this.isMultiple = isMultiple;
    }


    /**
     * Overrides the ModelProperty default. A null dqlPropertyKind is stored as is, so
     * getPropertyKind then returns null.
     */
    public ColumnMetadataImpl(String name, String alias, String type, boolean isMultiple, String artifact, PropertyKind dqlPropertyKind)
    {
        this.name = name;
        this.alias = alias;
        this.type = type;
        this.isMultiple = isMultiple;
        this.artifact = artifact;
        this.dqlPropertyKind = dqlPropertyKind;
    }


    public String getName()
    {
        return name;
    }

    public String getAlias()
    {
        return alias;
    }

    public String getType()
    {
        return type;
    }

    public boolean isMultiple()
    {
        return isMultiple;
    }

    public String getArtifact()
    {
        return artifact;
    }

    public PropertyKind getPropertyKind()
    {
        return dqlPropertyKind;
    }
}
