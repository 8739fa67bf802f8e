package com.hp.systinet.sc.datasource.filter;

import org.apache.commons.lang.StringUtils;

/**
 * Filter descriptor for property filters.
 *
 *
 */
public class PropertyFilterDescriptor implements FilterDescriptor {

    public static final String TYPE = "property";

    /**
     * Holds the name as given to setName, including any "owner." prefix.
     */
    protected String name;

    /**
     * Set only by setName. When it is empty, getOriginalName falls back to name.
     */
    private String originalName;

    private String owner;

    private String taxonomy;

    /**
     * Default constructor.
     */
    public PropertyFilterDescriptor() {
    }

    /**
     * Bean constructor.
     *
     * @param name name of property
     * @param owner property owner
     * @param taxonomy property taxonomy
     */
    public PropertyFilterDescriptor(final String name, final String owner, final String taxonomy) {
        this.name = name;
        this.owner = owner;
        this.taxonomy = taxonomy;
    }

    /**
     * @inheritDoc
     */
    public String getType() {
        return TYPE;
    }

    /**
     * @inheritDoc
     */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof PropertyFilterDescriptor) {
            boolean equals = true;

            // Compares names after the prefix is stripped. With the same owner and taxonomy, "o.p"
            // and "p" are equal.
            equals = equals && StringUtils.equals(getName(), ((PropertyFilterDescriptor) obj).getName());
            
            // A null owner is equal only to another null owner. The same rule applies to taxonomy.
            if (getOwner() != null) {
                equals = equals && getOwner().equals(((PropertyFilterDescriptor) obj).getOwner());
            } else if (((PropertyFilterDescriptor) obj).getOwner() != null) {
                equals = false;
            }

            if (getTaxonomy() != null) {
                equals = equals && getTaxonomy().equals(((PropertyFilterDescriptor) obj).getTaxonomy());
            } else if (((PropertyFilterDescriptor) obj).getTaxonomy() != null) {
                equals = false;
            }

            return equals;
        }
        return false;
    }

    /**
     * @inheritDoc
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Uses the same getters as equals, so equal descriptors get equal hash codes.
        result = prime * result + ((getName() == null) ? 0 : getName().hashCode());
        result = prime * result + ((getOwner() == null) ? 0 : getOwner().hashCode());
        result = prime * result + ((getTaxonomy() == null) ? 0 : getTaxonomy().hashCode());
        return result;
    }

    protected String getNameInternal(final String fullName) {
        // Strips up to the first dot only: "owner.prop" gives "prop" and "a.b.c" gives "b.c". Null
        // passes through.
        if (fullName != null && fullName.contains(".")) {
            return fullName.substring(fullName.indexOf(".") + 1);
        } else {
            return fullName;
        }
    }

    /**
     * Gets name of property.
     *
     * @return name of property
     */
    public String getName() {
        return getNameInternal(name);
    }

    /**
     * Sets name of property.
     *
     * @param name name of property
     */
    public void setName(final String name) {
        this.originalName = name;
        // A dotted name also sets owner to the part before the first dot, overwriting any earlier
        // setOwner. A name without a dot leaves owner as it was, and a null name throws
        // NullPointerException.
        if (name.contains(".")) {
            this.owner = name.substring(0, name.indexOf("."));
            this.name = name;
        } else {
            this.name = name;
        }

    }

    /**
     * Gets property owner.
     *
     * @return property owner
     */
    public String getOwner() {
        return owner;
    }

    /**
     * Sets property owner.
     *
     * @param owner property owner
     */
    public void setOwner(final String owner) {
        this.owner = owner;
    }

    /**
     * Gets property taxonomy.
     *
     * @return property taxonomy
     */
    public String getTaxonomy() {
        return taxonomy;
    }

    /**
     * Sets property taxonomy.
     *
     * @param taxonomy property taxonomy
     */
    public void setTaxonomy(final String taxonomy) {
        this.taxonomy = taxonomy;
    }

    /**
     * @inheritDoc
     */
    public Object clone() throws CloneNotSupportedException {
        // Shallow copy, which is enough because every field here is a String.
        return super.clone();
    }

    /**
     * @inheritDoc
     */
    public String toString() {
        // Uses the stored name, so any owner prefix appears here even though getName strips it.
        return TYPE + ":" + owner + ":" + name;
    }

    /**
     *
     * {@inheritDoc}
     */
    public String getDescription() {
        return null;
    }

    /**
     * Return original name of property or the stored name when no original name is set.
     * 
     * @return original name or stored name
     */
    public String getOriginalName() {
        String retVal = originalName;
        
        // An empty string also falls back to the stored name, not only null.
        if (StringUtils.isEmpty(retVal)) {
            retVal = name;
        }
        
        return retVal;
    }

    /**
     * 
     * {@inheritDoc}
     */
    public String getLabel() {
        return getName();
    }

}
