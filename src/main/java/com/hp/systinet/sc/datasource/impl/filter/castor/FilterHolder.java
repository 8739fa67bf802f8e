/*
 * Concrete filter holder; the no-argument form starts with no filter and no descriptor until
 * setFilter fills both.
 */
package com.hp.systinet.sc.datasource.impl.filter.castor;

import com.hp.systinet.sc.datasource.Filter;

public class FilterHolder extends AbstractFilterHolder {

    public FilterHolder() {
        super(null);
    }

    public FilterHolder(Filter filter) {
        super(filter);
    }

}
