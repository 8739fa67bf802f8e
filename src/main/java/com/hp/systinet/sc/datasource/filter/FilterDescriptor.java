package com.hp.systinet.sc.datasource.filter;

/**
 * Descriptor for Filter object.
 *
 *
 */
public interface FilterDescriptor extends Cloneable, LabelProvider {

    /**
     * Gets type of filter descriptor.
     *
     * @return type of filter descriptor
     */
    public String getType();

    /**
     * Clones object.
     *
     * @return clone
     * @throws CloneNotSupportedException
     */
    public Object clone() throws CloneNotSupportedException;

    
}
