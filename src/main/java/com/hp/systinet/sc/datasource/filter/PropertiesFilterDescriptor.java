package com.hp.systinet.sc.datasource.filter;

import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Filter descriptor for set of properties filters.
 *
 *
 */
public class PropertiesFilterDescriptor extends PropertyFilterDescriptor {

    public static final String TYPE = "properties";

    /**
     * Insertion order is kept, so getName returns the first name added.
     */
    private Set<String> names = new LinkedHashSet<String>();

    private String owner;

    private String taxonomy;

    private boolean orderByRelevance = false;

    @Override
    public String getType() {
        return TYPE;
    }

    /**
     * Default constructor.
     */
    public PropertiesFilterDescriptor() {
    }

    public PropertiesFilterDescriptor(final Set<String> names, final String owner, final String taxonomy) {
        // The given set is stored without copying. Later addName calls change the caller's set,
        // and an unmodifiable set makes them throw.
        this.names = names;
        this.owner = owner;
        this.taxonomy = taxonomy;
    }

    /**
     * @inheritDoc
     */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof PropertiesFilterDescriptor) {
            // Equal when both hold the same names in any order. Owner, taxonomy and relevance
            // ordering are ignored.
            return names.containsAll(((PropertiesFilterDescriptor) obj).getNames())
                    && ((PropertiesFilterDescriptor) obj).getNames().containsAll(names);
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
        Iterator<String> iter = getNames().iterator();
        while (iter.hasNext()) {
            String nextName = iter.next();
            result = prime * result + ((nextName == null) ? 0 : getNames().hashCode());
        }
        return result;
    }

    public Set<String> getNames() {
        // Read-only view. Changes go through setName, addName or setNames.
        return Collections.unmodifiableSet(names);
    }

    public void setNames(final Set<String> names) {
        this.names = names;
    }

    /**
     * Adds the name to the set of property names.
     *
     * @inheritDoc
     */
    @Override
    public void setName(final String name) {
        // Adds rather than replaces. Unlike the parent, no owner is derived from a dotted name,
        // and the inherited name and originalName stay unchanged.
        names.add(name);
    }

    /**
     * Add property name for adding more property column at once.
     *
     * @param name property name
     */
    public void addName(final String name) {
        setName(name);
    }

    /**
     * @inheritDoc
     */
    @Override
    public String getName() {
        // An empty set throws NoSuchElementException. Text up to the first dot is stripped, so
        // "a.b.c" gives "b.c".
        final String firstName = getNames().iterator().next();
        return getNameInternal(firstName);
    }

    /**
     * @inheritDoc
     */
    @Override
    public String getOwner() {
        return owner;
    }

    /**
     * @inheritDoc
     */
    @Override
    public void setOwner(final String owner) {
        this.owner = owner;
    }

    /**
     * @inheritDoc
     */
    @Override
    public String getTaxonomy() {
        return taxonomy;
    }

    /**
     * @inheritDoc
     */
    @Override
    public void setTaxonomy(final String taxonomy) {
        this.taxonomy = taxonomy;
    }

    /**
     * @inheritDoc
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        PropertiesFilterDescriptor cloned = (PropertiesFilterDescriptor)super.clone();
        // Gives the clone its own set so that adding names to one copy does not affect the other.
        cloned.names = new LinkedHashSet<String>(names);
        return cloned;
    }

    /**
     * Whether query results should be sorted by property relevance.
     *
     * @return <code>true</code> if results shuld be ordered by relevance.
     */
    public boolean isOrderByRelevance() {
        return orderByRelevance;
    }

    /**
     * Setter for orderByRelevance property.
     *
     * @param orderByRelevance <code>true</code> if results shuld be ordered by relevance
     */
    public void setOrderByRelevance(final boolean orderByRelevance) {
        this.orderByRelevance = orderByRelevance;
    }

    /**
     * @inheritDoc
     */
    public String toString() {
        // Lists all names in insertion order, each with any owner prefix kept.
        return TYPE + ":" + owner + ":" + Arrays.toString(names.toArray());
    }

}
