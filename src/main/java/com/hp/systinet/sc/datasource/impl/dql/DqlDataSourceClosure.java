/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.hp.systinet.sc.datasource.impl.dql;

class DqlDataSourceClosure
{
}
