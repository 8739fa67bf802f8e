package com.hp.systinet.sc.datasource.impl.bean.condition;

/**
 * Value condition used by the bean datasource. A bean value condition can
 * accept a cetrain value. The accept method returns true if a value matches the value
 * condition and false if the falue condition does not match
 *
 * This interface is used together with the <code>AbstractBeanFilterValue</code>
 * and <code>PropertiesBeanFilter|SimplePropertyBeanFilter</code>
 *
 * Instances of type <code>[String|Number|Boolean|...]BeanValueCondition</code> will be used to check for the values
 * @see AbstractBeanFilterValue
 */
public interface BeanValueCondition<T> {
    /**
     * Accepts a given value. If the given value does not match the valueCondition of the
     * BeanValueCondition <code>false</code> will be returned otherwise <code>true</code>
     * @param propertyValue value to check for.
     * @return false if the propertyValue does not match the valueCondition of this BeanValueCondition
     */
    public boolean accept(T propertyValue);

}
