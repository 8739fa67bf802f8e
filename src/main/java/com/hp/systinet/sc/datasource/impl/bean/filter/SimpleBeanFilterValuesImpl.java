package com.hp.systinet.sc.datasource.impl.bean.filter;

import com.hp.systinet.sc.datasource.filter.GenericOperator;
import com.hp.systinet.sc.datasource.filter.ValueCondition;
import com.hp.systinet.sc.datasource.filter.ValueOperator;
import com.hp.systinet.sc.datasource.impl.bean.condition.BeanValueCondition;

import java.util.List;
import java.util.Map;

/**
 * Implementation of filter values usable in conjunction with not SDM-Filters.
 * <p>
 * This filter value implementation is used by the BeanDatasource. The BeanDatasource works on arbitrary object
 * collections retrieved through a dependency-injected bean.
 * <p>
 * The <code>SimpleBeanFilterValuesImpl</code> provides an additional contructor to set a set of specific
 * artifact implementations which are used based on the property value type. The contained value conditions
 * used to check fetched values must be instances of the <code>BeanValueCondition</code> interface.
 *
 * <b>NOTE:</b> <code>SimpleBeanFilterValuesImpl</code> is generic to take advantage of generic  <code>ValueCondition</code>
 * ... do not use this class for other datasources than the bean datasource!
 *
 * @see FilterValues
 */

public class SimpleBeanFilterValuesImpl<T> extends AbstractBeanFilterValue<T> {
    private static final long serialVersionUID = 1L;

    /**
     * Constructor which creates an instance with a given value type, set of supported operators, default operator
     * and a set of value conditions used with the bean datasource. The <code>valueConditions</code> is a map
     * with a key to the Java type name (<code>String, Boolean</code>...) and a value to the class name of the
     * implementation which will be instantiated as a <code>BeanValueCondition</code>. If the corresponding type is
     * not contained then the default value condition will be used in the filter.
     *
     * @param valueType     Value type which should be contained in the condition.
     * @param availableOperators    Operators supported by the condition. Use constants defined in GenericOperatox
     *                              or NumberOperator.
     * @param defaultOperator   Default operator. The default operator should is contained in the list of available
     *                          operators.
     *
     * @param valueConditions a map containing Java types linked with a <code>BeanValueCondition</code>
     * @see GenericOperator
     * @see StringOperator
     * @see BooleanOperator
     * @see DateOperator
     * @see NumberOperator
     * @see ListOperator
     * @see com.hp.systinet.sc.datasource.filter.FilterDescriptor
     */
    public SimpleBeanFilterValuesImpl(Class<T> valueType, List<ValueOperator> availableOperators, ValueOperator defaultOperator, Map<String, String> valueConditions) {
        // Keys of valueConditions are compared with the fully qualified value type name in
        // newValue.
        super(valueType, availableOperators, defaultOperator, valueConditions);
    }

    /**
     * Constructor which creates an instance with a given value type, set of supported operators and default operator.
     * <p>
     * This constructor does not set a set of custom <code>BeanValueCondition</code> instances, so the default value
     * condition will be used.
     *
     * @param valueType     Value type which should be contained in the condition.
     * @param availableOperators    Operators supported by the condition. Use constants defined in GenericOperatox
     *                              or NumberOperator.
     * @param defaultOperator   Default operator. The default operator should is contained in the list of available
     *                          operators.
     * @see GenericOperator
     * @see StringOperator
     * @see BooleanOperator
     * @see DateOperator
     * @see NumberOperator
     * @see ListOperator
     * @see com.hp.systinet.sc.datasource.filter.FilterDescriptor
     */
    public SimpleBeanFilterValuesImpl(Class<T> valueType, List<ValueOperator> availableOperators, ValueOperator defaultOperator) {
        super(valueType, availableOperators, defaultOperator);
    }

    public SimpleBeanFilterValuesImpl(Class<T> valueType, ValueOperator defaultOperator) {
        super(valueType, defaultOperator);
    }

    /**
     * Iterates over all filter values and checks if one of the filter values match. The filter values act as
     * alternatives. This means that if only one value matches the condition then the condition was matched.
     * Empty conditions and conditions with the IS_NULL operator are skipped.
     *
     * @param value value to check for.
     * @return returns true if there are no filter values or the value has been accepted by one of the conditions.
     *         Otherwise false will be returned.
     */
    @Override
    public boolean accept(Object value) {
        // Having no filter values at all means no restriction, so every value is accepted.
        if(isFilterValuesEmpty()) return true;

        boolean retAccept = false;

        for (ValueCondition<T> sCond : this) {
            // Empty and IS_NULL conditions are skipped; if every condition is skipped, the result
            // is false, not true.
            if (!sCond.isEmpty() && sCond.getOperator() != GenericOperator.IS_NULL) {
                // Conditions act as alternatives. Once one matches, the short-circuit stops the
                // remaining conditions from being evaluated. Each condition must implement
                // BeanValueCondition, or this cast throws ClassCastException.
                retAccept = retAccept || ((BeanValueCondition)sCond).accept(value);
            }
        }
        return retAccept;
    }


}
