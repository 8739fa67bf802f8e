/*
 * Binds filter values to a filter descriptor, and the descriptor alone defines the filter's
 * identity: equals, hashCode and matches all defer to it. clone copies both the descriptor and the
 * values, so the copy shares neither.
 */
package com.hp.systinet.sc.datasource.impl;

import com.hp.systinet.annotation.NotNull;
import com.hp.systinet.sc.datasource.Filter;
import com.hp.systinet.sc.datasource.filter.FilterDescriptor;
import com.hp.systinet.sc.datasource.filter.FilterValues;
import com.hp.systinet.sc.datasource.filter.FilterValuesFactory;
import com.hp.systinet.spring.BeanFactoryHelper;

/**
 * Default implementation of a filter.
 */
public class FilterImpl<T> implements Filter<T>
{
  private FilterDescriptor id = null;
  
  protected FilterValues<T> values;

  public FilterImpl(FilterDescriptor id)
  {
    this.id = id;
    // Values are created for String.class here whatever T is, through the FilterValuesFactory
    // bean.
    FilterValuesFactory factory = (FilterValuesFactory) BeanFactoryHelper.getBean(FilterValuesFactory.class);
    this.values = factory.createForClass(String.class);
  }

  public FilterImpl(FilterDescriptor id, FilterValues<T> values)
  {
    // Runs the one-argument constructor first, so the factory lookup still happens before values
    // is replaced by the given instance.
    this(id);
    this.values = values;
  }
  
  public FilterDescriptor getFilterDescriptor()
  {
    return id;
  }

  public boolean matches(@NotNull FilterDescriptor id)
  {
    // A filter without a descriptor matches nothing; otherwise the argument's own equals decides.
    return this.id != null ? id.equals(this.id) : false;
  }

  @SuppressWarnings("rawtypes")
  @Override
  public boolean equals(Object obj)
  {
    // True for any Filter, of any implementation, whose descriptor equals this one. With a null
    // descriptor the result is false, even for the same object.
    return id != null && obj instanceof Filter ? id.equals(((Filter) obj).getFilterDescriptor()) : false;
  }

  @Override
  public int hashCode()
  {
    return id != null ? id.hashCode() : 0;
  }

  public FilterValues<T> getValues()
  {
    return values;
  }

  @SuppressWarnings("unchecked")
  @Override
  public Object clone() throws CloneNotSupportedException
  {
    FilterImpl<T> cloned = (FilterImpl<T>)super.clone();
    cloned.id = id != null ? (FilterDescriptor)id.clone(): null;
    cloned.values = values != null ? (FilterValues<T>)values.clone() : null;
    return cloned;
  }
  
}
