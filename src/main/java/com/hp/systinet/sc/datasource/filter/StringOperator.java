/*
 * Defines EQUALS and LIKE as the only instances of this operator type and exposes them through
 * getAll as one read-only list, together with the inherited IS_NULL and IS_NOT_NULL.
 */
package com.hp.systinet.sc.datasource.filter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Allowed operators for {@link String} filters.
 */
public class StringOperator extends GenericOperator
{
  public static final StringOperator EQUALS = new StringOperator("StringOperator.EQUALS");
  public static final StringOperator LIKE = new StringOperator("StringOperator.LIKE");
  
  public static final List<ValueOperator> OPERATORS;

  static
  {
    List<ValueOperator> ops = new ArrayList<ValueOperator>();
    ops.add(EQUALS);
    ops.add(LIKE);
    ops.add(IS_NULL);
    ops.add(IS_NOT_NULL);
    // Made read-only because the same list instance is returned to every caller.
    OPERATORS = Collections.unmodifiableList(ops);
  }
  
  private StringOperator(String key)
  {
    super(key);
  }

  
  @Override
  public List<ValueOperator> getAll()
  {
    return OPERATORS;
  }
}
