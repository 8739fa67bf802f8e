package com.hp.systinet.sc.datasource.dql;

import com.hp.systinet.dql.model.SelectStatement;

import java.util.Map;

/**
 * Allows to access the parsed DQL datasource metadata.
 */
public interface DqlDataSource {
   /**
    * Returns DQL query in its (supposedly) original form.
    * 
    * @return original DQL query
    */
   public String getQueryString();

   /**
    * Returns SelectStatement representing original native
    * DQL query. If 'simplifyDql' data source property
    * is set to 'true', the result is same as with getResultStatement().
    * 
    * @return SelectStatement representing original native DQL query
    */
   public SelectStatement getQueryStatement();

   /**
    * Returns SelectStatement, which is used to build result.
    * It uses the value of 'simplifyDql' data source property.
    * 
    * @return SelectStatement, which is used to build result
    */
   public SelectStatement getResultStatement();

   /**
    * Returns named parameter bindings of current query.
    * 
    * @param fixedTypesOnly if TRUE only bindings having fixed types such
    * as string, number etc. are added, all other bindings (including dates)
    * are skipped.
    * 
    * @return mapping of parameter name and its parameter bean
    */
   public Map<String, Object> getNamedParams(final boolean fixedTypesOnly);
}
