package com.hp.systinet.sc.datasource.impl.dql.filter;

/**
 * Interface to check features of DQL property search
 * providing more information based on property kind and features.
 */
public interface PropertyFeatures {

    /**
     * Return true if property value is multiple
     *
     * @return true if property value is multiple
     */
    boolean getIsMultiple();

    /**
     * Set if property is multiple.
     *
     * @param isMultiple
     */
    void setIsMultiple(boolean isMultiple);
}
