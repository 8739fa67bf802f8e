package com.hp.systinet.sc.datasource.bean;

import com.hp.systinet.annotation.NotNull;

import java.util.List;
import java.util.Map;

/**
 * Provides list of beans. 
 * 
 */
public interface ResultBeansProvider<T> {

   /**
    * Returns list of beans.
    * 
    * @param parameters parameters that are passed to real bean provider implementation
    * 
    * @return list of beans
    */
   @NotNull
   List<T> getResultBeans(@NotNull Map<String, Object> parameters);
   
     
   /**
    * Returns bean Class
    * 
    * @return bean class.
    */
   @NotNull
   Class<T> getBeanClass();
   
   /**
    * Returns id property name.
    * 
    * @return id property name
    */
   @NotNull
   String getBeanIdName();
}
