package com.hp.systinet.sc.datasource.filter;

/**
 * Represents condition comparing to range of {@link Object} values.
 */
public interface ValueRange<T> extends ValueCondition<T> {
	/**
	 * Adds an upper value to the value inherited from ValueCondition.
	 */
	public T getUpper();

	public void setUpper(T upper);
}
