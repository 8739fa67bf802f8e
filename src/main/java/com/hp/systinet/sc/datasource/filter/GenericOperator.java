/*
 * Defines the base operators shared by all typed operator classes, which extend this one and
 * inherit IS_NULL. Here getAll returns a list holding only IS_NULL.
 */
package com.hp.systinet.sc.datasource.filter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Standard operators.
 *
 *
 */
public class GenericOperator extends ValueOperator {

    public static final GenericOperator IS_NULL = new GenericOperator("GenericOperator.IS_NULL");

    public static final GenericOperator IS_NOT_NULL = new GenericOperator("GenericOperator.IS_NOT_NULL");

    /**
     * IS_NOT_NULL is declared above but is not added to this list, so getAll does not offer it.
     */
    public static final List<ValueOperator> OPERATORS;

    static {
        List<ValueOperator> o = new ArrayList<ValueOperator>();
        o.add(IS_NULL);
        OPERATORS = Collections.unmodifiableList(o);
    }

    /**
     * Package-private so subclasses in this package can call super(key).
     */
    GenericOperator(final String key) {
        super(key);
    }

    /**
     * @inheritDoc
     */
    public List<ValueOperator> getAll() {
        return OPERATORS;
    }

}
