package com.hp.systinet.sc.datasource;

/**
 * The different kinds of properties.
 */
public enum PropertyKind {
	/**
	 * Values returned by ColumnMetadata.getPropertyKind.
	 */
	ModelProperty, ModelSubProperty, VirtualProperty, ComputedProperty, BeanProperty, UnknownProperty
}
