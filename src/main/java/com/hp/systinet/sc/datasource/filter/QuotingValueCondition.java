package com.hp.systinet.sc.datasource.filter;

/**
 * And interface to marks value condition as needing quote or not.
 * 
 */
public interface QuotingValueCondition {

   /**
    * Sets if values needs to be quoted or not
    * 
    * @param quotingNeeded true if needs to be quoted
    */
   void setQuotingNeeded(boolean quotingNeeded);

   /**
    * Tells if values needs to be quoted or not
    * 
    * @return true if values needs to be quoted
    */
   boolean isQuotingNeeded();
}
