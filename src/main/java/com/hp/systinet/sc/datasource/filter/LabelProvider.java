package com.hp.systinet.sc.datasource.filter;

/**
 * Provider of the label and the description.
 *
 */

public interface LabelProvider {

    /**
     * Returns label which can be used in some user interface.
     *
     * @return
     */
    public String getLabel();

    /**
     * Returns description which can be used in some user interface.
     *
     * @return
     */
    public String getDescription();

}
