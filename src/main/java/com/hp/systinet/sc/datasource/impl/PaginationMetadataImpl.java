package com.hp.systinet.sc.datasource.impl;

import com.hp.systinet.lang.StringUtil;
import com.hp.systinet.sc.datasource.PaginationMetadata;

/**
 * Implementation of {@link PaginationMetadata}.
 */
public class PaginationMetadataImpl implements PaginationMetadata
{
  private int listHead;

  private int requestedCount;

  private int includeCount;

  private int totalCount;

  public PaginationMetadataImpl(int listHead, int requestedCount, int includeCount, int totalCount)
  {
    this.listHead = listHead;
    this.requestedCount = requestedCount;
    this.includeCount = includeCount;
    this.totalCount = totalCount;
  }

  /**
   * Returns head of the moved window.
   * 
   * @return head of the moved window
   */
  public int getListHead()
  {
    return listHead;
  }

  /**
   * Returns window size.
   * 
   * @return window size
   */
  public int getRequestedCount()
  {
    return requestedCount;
  }

  /**
   * Returns total number of datasource resulting elements.
   * 
   * @return total number of datasource resulting elements
   */
  public int getTotalCount()
  {
    return totalCount;
  }


  /**
   * Returns the number of elements returned after this fetch
   * 
   * @return number of included elements
   */
  public int getIncludeCount()
  {
    return includeCount;
  }


  /**
   * Returns true, if the ResultSet starts at the first element of the dataset
   */
  public boolean isStart()
  {
    // listHead is zero-based.
    return getListHead() == 0;
  }

    /**
     * Returns true, if the ResultSet reaches the last element of the dataset
     */
    public boolean isEnd()
    {
        // Compares against includeCount, so a short last page ends the list. Example: head 20 with
        // 10 included is the end for a total of 30, but not for 31. An empty result is both start
        // and end.
        return getTotalCount() <= getListHead() + getIncludeCount();
    }
  
  @Override
  public String toString()
  {
    return (StringUtil.createToString(this));
  }

}
