/*
 * A NotInRelationFilter built with false as its third constructor argument; everything else is
 * inherited.
 */
package com.hp.systinet.sc.datasource.impl.dql.filter;

import com.hp.systinet.sc.datasource.filter.FilterDescriptor;
import com.hp.systinet.sc.datasource.filter.FilterValues;

public class InRelationFilter extends NotInRelationFilter {

    public InRelationFilter(FilterDescriptor id, FilterValues<String> values) {
        super(id, values, false);
    }
}
