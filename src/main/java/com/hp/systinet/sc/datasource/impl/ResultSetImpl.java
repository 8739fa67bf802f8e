package com.hp.systinet.sc.datasource.impl;

import com.hp.systinet.sc.datasource.ColumnMetadata;
import com.hp.systinet.sc.datasource.DataSource;
import com.hp.systinet.sc.datasource.PaginationMetadata;
import com.hp.systinet.sc.datasource.ResultRow;
import com.hp.systinet.sc.datasource.ResultSet;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Default implementation of {@link ResultSet}.
 */
public class ResultSetImpl implements ResultSet
{
  private DataSource origin;

  private List<ResultRow> data;

  private PaginationMetadata paginationMetadata;

  private List<ColumnMetadata> columnMetadatas;

  /**
   * Used for fast lookup in {@link #getColumnMetadata(String)}
   */
  private Map<String, ColumnMetadata> columnMetadatasMap;

  /**
   * Constructs a result set with null origin
   * @param data the data
   * @param paginationMetadata pagination metadata
   * @param columnMetadatas column metadata
   */
  public ResultSetImpl(List<ResultRow> data, PaginationMetadata paginationMetadata, List<ColumnMetadata> columnMetadatas)
  {
    // The origin is null.
    this(null, data, paginationMetadata, columnMetadatas);
  }
  
  
  /**
   * Constructs the result set.
   * 
   * @param origin
   *          on which this result set is based on, can be <code>null</code>
   * @param data
   * @param paginationMetadata
   * @param columnMetadatas
   */
  public ResultSetImpl(DataSource origin, List<ResultRow> data, PaginationMetadata paginationMetadata,
      List<ColumnMetadata> columnMetadatas)
  {
    this.origin = origin;
    // data and columnMetadatas are stored as given, so later changes by the caller show through.
    this.data = data;
    this.paginationMetadata = paginationMetadata;
    this.columnMetadatas = columnMetadatas;
    this.columnMetadatasMap = new HashMap<String, ColumnMetadata>();
    // columnMetadatas must not be null. With duplicate names the list keeps both, but the map
    // keeps only the later entry.
    for (ColumnMetadata columnMetadata : columnMetadatas)
    {
      this.columnMetadatasMap.put(columnMetadata.getName(), columnMetadata);
    }
  }

  /**
   * Returns origin data source.
   * 
   * @return origin data source
   */
  public DataSource getOrigin()
  {
    return origin;
  }
  
  /**
   * Creates new ResultRows from List<Map<String, Object>>.
   * @param data source data
   * @return ResultRow elements
   */
  public static List<ResultRow> fromListMap(List<Map<String, Object>> data){

      // Each map becomes one ResultRow, in order. Empty input gives an empty list and null input
      // throws NullPointerException. LinkedList makes index access linear.
      List<ResultRow> tmpData = new LinkedList<ResultRow>();
      for (Map<String, Object> item : data){
          tmpData.add(new ResultRow(item));
      }
      return tmpData;
  }

  /**
   * Returns the result rows of this result set.
   * 
   * @return data
   */
  public List<ResultRow> getData()
  {
    return data;
  }

  /**
   * @see PaginationMetadata
   * 
   * @return pagination metadata
   */
  public PaginationMetadata getPagingMetadata()
  {
    return paginationMetadata;
  }

  /**
   * Returns {@link ColumnMetadata} for specific column.
   * 
   * @param columnName
   *          name of column
   * @return column metadata or <code>null</code>
   */
  public ColumnMetadata getColumnMetadata(String columnName)
  {
    // Looks up the exact column name, not the alias. An unknown name returns null.
    return columnMetadatasMap.get(columnName);
  }

  /**
   * Returns list of {@link ColumnMetadata} for data from result rows.
   * 
   * @return column metadata
   */
  public List<ColumnMetadata> listColumnMetadata()
  {
    return columnMetadatas;
  }

  /**
   * Returns the live lookup map; changing it changes what getColumnMetadata finds.
   */
  public Map<String, ColumnMetadata> getNamedMetadata()
  {
    return columnMetadatasMap;
  }

}
