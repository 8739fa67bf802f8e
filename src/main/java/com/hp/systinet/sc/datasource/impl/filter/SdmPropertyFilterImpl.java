/*
 * Filter that adds an optional repository property descriptor on top of FilterImpl. Neither
 * constructor sets the descriptor, so it stays null until setPropertyDescriptor is called, and
 * callers of getPropertyDescriptor must handle null.
 */
package com.hp.systinet.sc.datasource.impl.filter;

import com.hp.systinet.annotation.Nullable;
import com.hp.systinet.repository.sdm.desc.PropertyDescriptor;
import com.hp.systinet.sc.datasource.filter.FilterDescriptor;
import com.hp.systinet.sc.datasource.filter.FilterValues;
import com.hp.systinet.sc.datasource.impl.FilterImpl;

public abstract class SdmPropertyFilterImpl<T> extends FilterImpl<T> {
    private PropertyDescriptor propertyDescriptor;

    public SdmPropertyFilterImpl(FilterDescriptor id) {
        super(id);
    }

    public SdmPropertyFilterImpl(FilterDescriptor id, FilterValues<T> values) {
        super(id, values);
    }

    @Nullable
    public PropertyDescriptor getPropertyDescriptor() {
        return propertyDescriptor;
    }

    public void setPropertyDescriptor(@Nullable PropertyDescriptor propertyDescriptor) {
        this.propertyDescriptor = propertyDescriptor;
    }
    
}
