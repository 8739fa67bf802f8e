package com.hp.systinet.sc.datasource.filter;

import com.hp.systinet.annotation.Nullable;
import com.hp.systinet.repository.sdm.desc.PropertyDescriptor;

/**
 * Interface of a filter which filers using property descriptor
 */
public interface SdmPropertyFilter
{
  /**
   * Returns the property descriptor of filtered object.
   * 
   * @return property descriptor of the filtered object (can be null when does not filter object yet)
   */
  @Nullable 
  public PropertyDescriptor getPropertyDescriptor();
  
  /**
   * Sets the property descriptor of filtered object.
   * 
   * @param propertyDescriptor property descriptor of the filtered object (can be null to have no object)
   */
  public void setPropertyDescriptor(@Nullable PropertyDescriptor propertyDescriptor);
}
