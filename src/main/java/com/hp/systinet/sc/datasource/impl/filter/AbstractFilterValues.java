/*
 * List of value conditions for one filter that also stores the value class, allowed operators and
 * default operator that subclasses pass to each entry built by newValue. The entries are joined by
 * a boolean operator, which is OR until setCompoundingOperator changes it. Emptiness looks at the
 * entries' content, and clone copies the entries as well as the list.
 */
package com.hp.systinet.sc.datasource.impl.filter;

import com.hp.systinet.sc.datasource.filter.FilterValues;
import com.hp.systinet.sc.datasource.filter.ValueCondition;
import com.hp.systinet.sc.datasource.filter.ValueOperator;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class AbstractFilterValues<T> extends ArrayList<ValueCondition<T>> implements
        FilterValues<T> {

    private static final long serialVersionUID = 1L;

    private static final BooleanOperator DEFAULT_COMBINE_OPERATOR = BooleanOperator.OR;

    private final Class<T> listType;
    private BooleanOperator operator;
    private final ValueOperator defaultOperator;
    private final List<ValueOperator> availableOperators;

    /**
     * create new abstract value list
     * 
     * @param listType
     * @param availableOperators
     * @param defaultOperator
     */
    protected AbstractFilterValues(Class<T> listType, List<ValueOperator> availableOperators,
            ValueOperator defaultOperator) {
        this.listType = listType;
        this.operator = DEFAULT_COMBINE_OPERATOR;
        this.defaultOperator = defaultOperator;
        this.availableOperators = availableOperators;
    }

    public Class<T> getValueType() {
        return listType;
    }

    public BooleanOperator getCompoundingOperator() {
        return operator;
    }

    public ValueOperator getDefaultOperator() {
        return defaultOperator;
    }

    public List<ValueOperator> getAvailableOperators() {
        return availableOperators;
    }

    public void setCompoundingOperator(BooleanOperator operator) {
        this.operator = operator;
    }

    /**
     * Zero entries, or entries that all report isEmpty, count as empty; a single non-empty entry
     * is enough to return false.
     */
    public boolean isFilterValuesEmpty() {
        if (size() == 0) {
            return true;
        }
        for (Iterator<ValueCondition<T>> it = iterator(); it.hasNext();) {
            if (!(it.next()).isEmpty()) {
                return false;
            }
        }
        return true;
    }

    @Override
    public Object clone() {
        @SuppressWarnings("unchecked")
        AbstractFilterValues<T> cloned = (AbstractFilterValues<T>) super.clone();
        // super.clone is shallow and shares entries with this list, so each slot is replaced by a
        // clone of its entry at the same index; without this, edits to the copy's conditions would
        // change the original.
        for (int i = 0; i < cloned.size(); i++) {
            try {
                ValueCondition<T> clonedVal = (ValueCondition) cloned.get(i).clone();
                cloned.remove(i);
                cloned.add(i, clonedVal);
            } catch (CloneNotSupportedException e) {
                throw new RuntimeException(e);
            }
        }
        return cloned;
    }
}
