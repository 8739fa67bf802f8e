/*
 * Defines the containment operators for category values as shared constants, along with one
 * read-only list that getAll returns for every instance. The list puts the inherited IS_NULL ahead
 * of the three category operators.
 */
package com.hp.systinet.sc.datasource.filter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Category operators.
 *
 *
 */
public class CategoryOperator extends GenericOperator {

    // category operators
    public static final CategoryOperator CONTAINS = new CategoryOperator("CategoryOperator.CONTAINS");

    public static final CategoryOperator CONTAINS_CASE_INSENSITIVE = new CategoryOperator(
            "CategoryOperator.CONTAINS_CASE_INSENSITIVE");

    public static final CategoryOperator NOT_CONTAINS = new CategoryOperator("CategoryOperator.NOT_CONTAINS");

    /**
     * Assigned in the static block below, which runs after the constants above it, so the list
     * never holds nulls.
     */
    public static final List<ValueOperator> OPERATORS;

    static {
        List<ValueOperator> o = new ArrayList<ValueOperator>();

        o.add(IS_NULL);
        o.add(CONTAINS);
        o.add(CONTAINS_CASE_INSENSITIVE);
        o.add(NOT_CONTAINS);

        OPERATORS = Collections.unmodifiableList(o);
    }

    /**
     * Private, so the three constants are the only CategoryOperator instances.
     */
    private CategoryOperator(final String key) {
        super(key);
    }


    /**
     * @inheritDoc
     */
    public List<ValueOperator> getAll() {
        return OPERATORS;
    }

}
