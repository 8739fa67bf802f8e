/*
 * Makes the filter name settable by writing the inherited name field.
 */
package com.hp.systinet.sc.datasource.impl.bean;

import com.hp.systinet.sc.datasource.filter.PropertyFilterDescriptor;

public class BeanPropertyFilterDescriptor extends PropertyFilterDescriptor {
	
	@Override
	public void setName(String name) {
		this.name = name;
	}

}
