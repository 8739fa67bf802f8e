package com.hp.systinet.sc.datasource.impl.bean.filter;

import com.hp.systinet.sc.datasource.filter.ValueCondition;
import com.hp.systinet.sc.datasource.filter.ValueOperator;
import com.hp.systinet.sc.datasource.impl.filter.FilterValuesImpl;

import java.lang.reflect.Constructor;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Abstract implementation of filter values usable in conjunction with not SDM-Filters.
 * <p>
 * This filter value implementation is used by the BeanDatasource. The BeanDatasource works on arbitrary object
 * collections retrieved through a dependency-injected bean.
 * <p>
 * The <code>AbstractBeanFilterValue</code> provides an additional contructor to set a set of specific
 * artifact implementations which are used based on the property value type.
 * <p>
 * Based on the bean property type this filter values implementation will create  <code>BeanValueCondition</code>
 * instances based on the value type.
 *
 * <b>NOTE:</b> <code>AbstractBeanFilterValue</code> is generic to take advantage of generic  <code>ValueCondition</code>
 * but this does not do any checking whether the value type matches the bean property type!
 *
 * @see FilterValues
 */
public abstract class AbstractBeanFilterValue<T> extends FilterValuesImpl<T> {
    private static final long serialVersionUID = 1L;

    private static final Log log = LogFactory.getLog(AbstractBeanFilterValue.class);


    /**
     * Maps a value type's class name to the class name of the condition to create; it stays null
     * when a constructor without the map is used.
     */
    Map<String, String> valueConditions;

    /**
     * Constructor which creates an instance with a given value type, set of supported operators, default operator
     * and a set of value conditions used with the bean datasource. The <code>valueConditions</code> is a map
     * with a key to the Java type name ( <code>String</code>, <code>Boolean</code>...) and a value to the class name
     * of the implementation which will be instantiated as a <code>BeanValueCondition</code>. If the corresponding type
     * is not contained then the default value condition of the super class will be used in the filter.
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
    public AbstractBeanFilterValue(Class<T> valueType, List<ValueOperator> availableOperators, ValueOperator defaultOperator, Map<String, String> valueConditions) {
        super(valueType, availableOperators, defaultOperator);
        this.valueConditions = valueConditions;
    }

    /**
     * Constructor which creates an instance with a given value type, set of supported operators and default operator.
     * <p>
     * This constructor does not set a set of custom <code>BeanValueCondition</code> instances, so the default value
     * condition of the super class will be used.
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
    public AbstractBeanFilterValue(Class<T> valueType, List<ValueOperator> availableOperators, ValueOperator defaultOperator) {
        super(valueType, availableOperators, defaultOperator);
    }

    public AbstractBeanFilterValue(Class<T> valueType, ValueOperator defaultOperator) {
        super(valueType, defaultOperator);
    }

    /**
     * Creates a new value instance based on the value type constructor argument and returns this value
     * instance. This value instance has the set available operators and the default operator set.
     *
     * If this <code>BeanFilterValue</code> was constructed using custom <code>BeanValueCondition</code> instances
     * then the <code>BeanValueCondition</code> will be determined based on the value type
     *
     * @return newly created <code>BeanValueCondition</code>, or <code>null</code> if it could not be instantiated.
     */
    @Override
    public ValueCondition<T> newValue() {

        // The lookup uses Class.getName, so keys must be fully qualified, e.g. java.lang.Boolean
        // rather than Boolean.
        if(valueConditions != null && valueConditions.containsKey(getValueType().getName())) {

            String valueConditionClassName = valueConditions.get(getValueType().getName());
            ValueCondition<T> retval = null;

            try {
                Class<?> valueConditionClass = Class.forName(valueConditionClassName);
                // The mapped class must have a public constructor taking (Class, List,
                // ValueOperator), as the conditions in the condition package do.
                Constructor<?> c = valueConditionClass.getConstructor(new Class[]{Class.class, List.class, ValueOperator.class});

                // This is an unchecked cast. The created object must be a ValueCondition, and the
                // accept methods of subclasses also cast it to BeanValueCondition.
                retval = (ValueCondition<T>) c.newInstance(getValueType(), getAvailableOperators(), getDefaultOperator());
            } catch (Exception e) {
                // Any failure, such as a missing class, no matching constructor or a constructor
                // that throws, is only logged, and null is returned instead of an exception.
                log.error("Unable to instantiate FilterValues for valueType=" + valueConditionClassName, e);
            }

            return retval;
        } else {
            // When there is no mapping for the value type, the superclass's default condition is
            // used.
            return super.newValue();
        }
    }



    /**
     * Returns true if the given value can be accepted. Calls internally <code>accept</code> in the
     * internally contained <code>ValueCondition</code> instances. This operation needs to be overwritten
     * by the corresponding implementation classes.
     *
     *
     * @param value value which should be accepted.
     * @return true if the value can be accepted
     */
     public abstract boolean accept(Object value);


}
