package com.hp.systinet.sc.datasource.traversal;

import com.hp.systinet.lang.Filter;
import com.hp.systinet.sc.datasource.ResultRow;

/**
 *         Filter of ResultRow used to decide about row processing in tree
 *         traveersal.
 *         
 */
public interface RowAcceptor extends Filter<ResultRow> {

    /**
     * Accepts every row. Use it where no filtering is wanted instead of passing null.
     */
    public static final RowAcceptor NULL = new RowAcceptor() {
        
        @Override
        public boolean accept(ResultRow element) {
            return true;
        }
    };
}
