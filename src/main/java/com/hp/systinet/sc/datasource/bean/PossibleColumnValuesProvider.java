package com.hp.systinet.sc.datasource.bean;

import com.hp.systinet.sc.datasource.Column;
import com.hp.systinet.sc.datasource.ColumnValue;

import java.util.List;

/**
 * Provides values for column. 
 * 
 */
public interface PossibleColumnValuesProvider {

   /**
    * Returns possible list of values for this column.
    * 
    * @param column column
    * 
    * @return possible list of values for this column
    */
   List<ColumnValue> getPossibleColumnValues(Column column);
   
   /**
    *  Returns <code>true</code> if column is supported by this provider.
    * 
    * @param column column
    * @return <code>true</code> if column is supported by this provider
    */
   boolean supportsColumn(Column column);
}
