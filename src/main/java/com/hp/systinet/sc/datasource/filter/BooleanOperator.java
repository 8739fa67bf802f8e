/*
 * Defines the equality operators for boolean values as shared constants, along with one fixed list
 * of them plus the inherited IS_NULL, which getAll returns.
 */
package com.hp.systinet.sc.datasource.filter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Boolean operators.
 *
 *
 */
public class BooleanOperator extends GenericOperator {

    public static final BooleanOperator EQUALS = new BooleanOperator("BooleanOperator.EQUALS");

    public static final BooleanOperator NOT_EQUALS = new BooleanOperator("BooleanOperator.NOT_EQUALS");

    public static final List<ValueOperator> OPERATORS;

    static {
        List<ValueOperator> o = new ArrayList<ValueOperator>();
        o.add(EQUALS);
        o.add(NOT_EQUALS);
        o.add(IS_NULL);
        OPERATORS = Collections.unmodifiableList(o);
    }

    private BooleanOperator(final String key) {
        super(key);
    }

    /**
     * @inheritDoc
     */
    public List<ValueOperator> getAll() {
        // EQUALS and NOT_EQUALS both return this one list, so FilterValuesFactory, which uses the
        // default operator's getAll() as the available operators, offers the same three choices
        // either way.
        return OPERATORS;
    }

}
