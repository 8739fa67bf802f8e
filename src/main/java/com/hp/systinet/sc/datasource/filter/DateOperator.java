/*
 * Defines the comparison operators for date values as shared constants, along with one read-only
 * list that getAll returns for every instance. The list order follows the static block, not the
 * declaration order: LESS_FROM_CURRENT is declared first but listed last, after the inherited
 * IS_NULL.
 */
package com.hp.systinet.sc.datasource.filter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Date operators.
 *
 *
 */
public class DateOperator extends GenericOperator {

    // date operators
    public static final DateOperator LESS_FROM_CURRENT = new DateOperator("DateOperator.LESS_FROM_CURRENT");

    public static final DateOperator LESS = new DateOperator("DateOperator.LESS");

    public static final DateOperator LESS_OR_EQUAL = new DateOperator("DateOperator.LESS_OR_EQUAL");

    public static final DateOperator MORE = new DateOperator("DateOperator.MORE");

    public static final DateOperator MORE_OR_EQUAL = new DateOperator("DateOperator.MORE_OR_EQUAL");

    public static final DateOperator EQUALS = new DateOperator("DateOperator.EQUALS");

    public static final DateOperator BETWEEN = new DateOperator("DateOperator.BETWEEN");

    /**
     * Built in the static block below; Java runs static initializers in text order, so the
     * constants already exist when they are added.
     */
    public static final List<ValueOperator> OPERATORS;

    static {
        List<ValueOperator> o = new ArrayList<ValueOperator>();
        o.add(LESS);
        o.add(LESS_OR_EQUAL);
        o.add(MORE);
        o.add(MORE_OR_EQUAL);
        o.add(EQUALS);
        o.add(BETWEEN);
        o.add(IS_NULL);
        o.add(LESS_FROM_CURRENT);
        OPERATORS = Collections.unmodifiableList(o);
    }

    /**
     * Package-private rather than private, so other classes in this package can create
     * DateOperator instances.
     */
    DateOperator(final String key) {
        super(key);
    }

    /**
     * @inheritDoc
     */
    public List<ValueOperator> getAll() {
        return OPERATORS;
    }

}
