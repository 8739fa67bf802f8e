package com.hp.systinet.sc.datasource.bean;

import com.hp.systinet.sc.datasource.Column;
import com.hp.systinet.sc.datasource.ColumnMetadata;
import com.hp.systinet.sc.datasource.ColumnValue;
import com.hp.systinet.sc.datasource.Filter;
import com.hp.systinet.sc.datasource.Paginator;
import com.hp.systinet.sc.datasource.PropertyKind;
import com.hp.systinet.sc.datasource.ResultSet;
import com.hp.systinet.sc.datasource.filter.FilterDescriptor;
import com.hp.systinet.sc.datasource.filter.FilterValues;
import com.hp.systinet.sc.datasource.filter.PropertyFilterDescriptor;
import com.hp.systinet.sc.datasource.impl.ColumnMetadataImpl;
import com.hp.systinet.sc.datasource.impl.PaginationMetadataImpl;
import com.hp.systinet.sc.datasource.impl.ResultSetImpl;
import com.hp.systinet.sc.datasource.impl.bean.AbstractBeanDataSource;
import com.hp.systinet.sc.datasource.impl.bean.filter.SimplePropertyBeanFilter;

import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Bean data source that translates a getter list of the bean class to a list of ColumnMetadata. 
 * Each column 
 * provides a property whose name is the same as bean property. it is 
 * possible to customize metadata using provider of possible column values.
 * 
 */
public class GenericBeanDataSource extends AbstractBeanDataSource {

   /**
    * Optional. When null, getPossibleColumnValues always falls back to the values of the base
    * class.
    */
   private PossibleColumnValuesProvider possibleColumnValuesProvider;
   
   /**
    * Required before use: getResultInternal, getIdName, createFilter and getColumnMetadata all
    * call it without a null check.
    */
   private ResultBeansProvider<?> resultBeansProvider;
   
   /**
    * When set, this name replaces the bean class simple name in the metadata of every column.
    */
   private String metadataBeanClass;
   
   /**
    * Fixed at construction and passed unchanged to the result beans provider on every query.
    */
   private final Map<String, Object> parameters;
   
   public void setPossibleColumnValuesProvider(
         PossibleColumnValuesProvider possibleColumnValuesProvider) {
      this.possibleColumnValuesProvider = possibleColumnValuesProvider;
   }
   
   public void setResultBeansProvider(ResultBeansProvider<?> resultBeansProvider) {
      this.resultBeansProvider = resultBeansProvider;
   }
   
   /**
    * Injected metadata bean class
    * 
    * @param metadataBeanClass metadata bean class
    */
   public void setMetadataBeanClass(String metadataBeanClass) {
      this.metadataBeanClass = metadataBeanClass;
   }
   
   /**
    * Non parametric constructor.
    */
   public GenericBeanDataSource() {
      // Immutable empty map, so the provider always receives a non-null parameter map.
      this.parameters = Collections.emptyMap();
   }
   
   /**
    * Parametric constructor. It allows to instantiate the datasource 
    * already with defined parameters. Value of all passed parameters
    * cannot be changed.
    * 
    * @param parameters
    */
   public GenericBeanDataSource(Map<String, Object> parameters) {
      // Copied, so later changes to the caller's map do not reach the provider.
      this.parameters = new HashMap<>(parameters);
   }

   @Override
   protected ResultSet getResultInternal(final Paginator paginator) {
      final List<Map<String, Object>> result = new ArrayList<Map<String, Object>>();

      List<?> resultBeans = resultBeansProvider.getResultBeans(parameters);
      for (Object object : resultBeans) {
         final Map<String, Object> row = new HashMap<String, Object>();
         row.put("bean", object);
         result.add(row);
      }
      
      final List<ColumnMetadata> columnMetadata = getColumnMetadata();
      // All beans from the provider are returned at once. The paginator only supplies its count,
      // and both size arguments are the number of rows.
      return new ResultSetImpl(ResultSetImpl.fromListMap(result), new PaginationMetadataImpl(0, paginator.getCount(), result.size(), result.size()),
         columnMetadata);
   }
   

   @Override
   protected String getIdName() {
      return resultBeansProvider.getBeanIdName();
   }

   @Override
   public List<ColumnValue> getPossibleColumnValues(final Column column) {
      // The provider is asked only for columns it claims to support. Every other column gets the
      // default values.
      if (possibleColumnValuesProvider != null && possibleColumnValuesProvider.supportsColumn(column)) {
    	  return possibleColumnValuesProvider.getPossibleColumnValues(column);
      }
      return super.getPossibleColumnValues(column);
   }

   @Override
   public Filter<?> createFilter(final FilterDescriptor id) {
      if (id instanceof PropertyFilterDescriptor) {
         String propertyName = ((PropertyFilterDescriptor)id).getName();
         Class<?> beanClazz = resultBeansProvider.getBeanClass();
         PropertyDescriptor[] descriptors = getBeanProperties(beanClazz);
         for (int i = 0; i < descriptors.length; i++) {
            if (descriptors[i].getName().equals(propertyName)) {
               // The factory mapping is keyed by class name, so a primitive is wrapped first. For
               // example, an int property is looked up as java.lang.Integer.
               Class<?> clazz = org.apache.commons.lang.ClassUtils.primitiveToWrapper(descriptors[i].getPropertyType());
               final FilterValues<Object> filterVals = this.filterValuesFactory.createForClass(clazz);
               return new SimplePropertyBeanFilter<>(id, filterVals);
            }
         }
      }
      return null;
   }


   @Override
   protected List<ColumnMetadata> createResultColumnMetadata() {
      return getColumnMetadata();
   }

   /**
    * Returns column metadata for bean.
    * 
    * @return column metadata for bean
    */
   private List<ColumnMetadata> getColumnMetadata() {
      final List<ColumnMetadata> columnMetadata = new ArrayList<ColumnMetadata>();
      Class<?> beanClazz = resultBeansProvider.getBeanClass();
      final PropertyDescriptor[] descriptors = getBeanProperties(beanClazz);
      if (descriptors != null) {
         for (final PropertyDescriptor propertyDescriptor : descriptors) {
            final Method method = propertyDescriptor.getReadMethod();
            // Every bean inherits getClass from Object, which the Introspector reports as a
            // property named "class".
            if (method != null && !"getClass".equals(method.getName())) {
               columnMetadata.add(createColumnMetadata(propertyDescriptor.getName(), beanClazz));
            }
         }
      }
      
      return columnMetadata;
   }

   /**
    * Creates property descriptors for class. Throws RuntimeException if properties
    * cannot be introspected.
    * 
    * @param beanClazz class to be introspected
    * @return property descriptors
    */
   private static PropertyDescriptor[] getBeanProperties(Class<?> beanClazz) {
      try {
         return Introspector.getBeanInfo(beanClazz).getPropertyDescriptors();
      } catch (IntrospectionException e) {
         // Unchecked wrapping means introspection failures surface from any caller without a
         // throws clause.
         throw new RuntimeException(e);
      }
   }
   
   /**
    * Creates single column description for single bean property.
    * 
    * @param columnName name of the property used as column name
    * @param beanClazz bean class
    * 
    * @return single column description for single bean property
    */
   private ColumnMetadata createColumnMetadata(final String columnName, final Class<?> beanClazz) {
	   // The property name is passed for all three name arguments of the column.
	   return new ColumnMetadataImpl(columnName, columnName, columnName, false, getMetadataBeanClass(beanClazz ), PropertyKind.BeanProperty);
   }

   /**
    * @param beanClazz bean class 
    * @return bean class used for metadata
    */
   private String getMetadataBeanClass(final Class<?> beanClazz) {
     if (metadataBeanClass != null) {
        return metadataBeanClass;
     }
     return beanClazz.getSimpleName();
   }
}
