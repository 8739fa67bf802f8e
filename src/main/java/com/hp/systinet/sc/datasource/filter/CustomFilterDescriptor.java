package com.hp.systinet.sc.datasource.filter;

/**
 * Filter descriptor for custom filters (e.g. artifactType, modifier:my, lifecycle:*).
 * The name is kept as given, with its prefix.
 */
public class CustomFilterDescriptor implements FilterDescriptor {

    public static final String TYPE = "custom";

    private String name;

    /**
     * Default constructor.
     */
    public CustomFilterDescriptor() {
    }

    /**
     * @inheritDoc
     */
    public String getType() {
        return TYPE;
    }

    /**
     * Gets name of the custom filter.
     *
     * @return name of the custom filter
     */
    public String getName() {
        return name;
    }

    /**
     * Sets name of the custom filter.
     *
     * @param name name of the custom filter
     */
    public void setName(final String name) {
        this.name = name;
    }

    /**
     * @inheritDoc
     */
    @Override
    public boolean equals(Object obj) {
        // Equality and hash rest on the name alone. Two descriptors with the same name, or both
        // with a null name, are equal and hash alike.
        if (obj instanceof CustomFilterDescriptor) {
            String otherName = ((CustomFilterDescriptor) obj).getName();
            return getName() == null ? otherName == null : getName().equals(otherName);
        }
        return false;
    }

    /**
     * @inheritDoc
     */
    @Override
    public int hashCode() {
        return (getName() == null) ? 0 : getName().hashCode();
    }

    /**
     * @inheritDoc
     */
    public Object clone() throws CloneNotSupportedException {
        // A shallow copy that shares the name string.
        return super.clone();
    }

    /**
     * @inheritDoc
     */
    public String toString() {
        // A null name shows as "custom:null".
        return TYPE + ":" + name;
    }

    /**
     *
     * {@inheritDoc}
     */
    public String getDescription() {
        return null;
    }

    /**
     *
     * {@inheritDoc}
     */
    public String getLabel() {
        // The label is the name with its prefix, since no separate label is kept.
        return getName();
    }

}
