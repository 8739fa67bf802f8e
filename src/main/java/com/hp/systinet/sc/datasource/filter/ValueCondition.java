/*
 * Declares a cloneable condition that pairs an operator with a value of type T, together with a
 * validity flag and the value's runtime class.
 */
package com.hp.systinet.sc.datasource.filter;

/**
 * Represents condition comparing to an {@link Object} value.
 */
public interface ValueCondition<T> extends Cloneable
{
  public boolean isValid();

  public void setValid(boolean valid);

  public boolean isEmpty();

  public ValueOperator getOperator();

  public void setOperator(ValueOperator operator);

  public T getValue();

  public void setValue(T value);
  
  public Class<T> getValueType();
  
  public Object clone() throws CloneNotSupportedException;
}
