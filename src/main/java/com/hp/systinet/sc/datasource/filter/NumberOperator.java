/*
 * Defines the comparison operators for numeric values as shared constants, along with one
 * read-only list that getAll returns for every instance. It has the same six comparisons as the
 * date operators, plus the inherited IS_NULL, but no current-date variant.
 */
package com.hp.systinet.sc.datasource.filter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Number operators.
 *
 *
 */
public class NumberOperator extends GenericOperator {

    public static final NumberOperator LESS = new NumberOperator("NumberOperator.LESS");

    public static final NumberOperator LESS_OR_EQUAL = new NumberOperator("NumberOperator.LESS_OR_EQUAL");

    public static final NumberOperator MORE = new NumberOperator("NumberOperator.MORE");

    public static final NumberOperator MORE_OR_EQUAL = new NumberOperator("NumberOperator.MORE_OR_EQUAL");

    public static final NumberOperator EQUALS = new NumberOperator("NumberOperator.EQUALS");

    public static final NumberOperator BETWEEN = new NumberOperator("NumberOperator.BETWEEN");

    public static final List<ValueOperator> OPERATORS;

    static {
        // The static block runs after the constant initializers above it, so each operator added
        // here is already constructed; moving this block above them would fill the list with
        // nulls.
        List<ValueOperator> o = new ArrayList<ValueOperator>();
        o.add(LESS);
        o.add(LESS_OR_EQUAL);
        o.add(MORE);
        o.add(MORE_OR_EQUAL);
        o.add(EQUALS);
        o.add(BETWEEN);
        o.add(IS_NULL);
        OPERATORS = Collections.unmodifiableList(o);
    }

    /**
     * Private, so the six constants are the only NumberOperator instances.
     */
    private NumberOperator(final String key) {
        super(key);
    }

    /**
     * @inheritDoc
     */
    public List<ValueOperator> getAll() {
        return OPERATORS;
    }

}
