package com.hp.systinet.sc.datasource.impl.dql.filter;

import com.hp.systinet.dql.model.Condition;
import com.hp.systinet.dql.model.Subselect;
import com.hp.systinet.lang.Pair;
import com.hp.systinet.sc.datasource.filter.ValueCondition;
import com.hp.systinet.sc.datasource.filter.ValueOperator;
import com.hp.systinet.sc.datasource.impl.filter.FilterValuesImpl;

import java.lang.reflect.Constructor;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * This filter can handle property which supports value condition (condition between value and property).
 *
 * @see FilterValues#newValue()
 */
public abstract class AbstractDqlFilterValue<T> extends FilterValuesImpl<T> implements PropertyFeatures {

    private static final long serialVersionUID = 1L;
    /**logging*/
    private static final Log log = LogFactory.getLog(AbstractDqlFilterValue.class);
    /**<property type class name, Implementation class name of you FilterValues>*/
    Map<String, String> valueConditions;
    /**
     * This is false unless set. CategoryDqlFilterValuesImpl reads it to decide whether to use
     * fixed properties.
     */
    private boolean isMultiple = false;


    /**
     * valueConditions maps the fully qualified name of a value type to the ValueCondition class
     * used for it. It must not be null, because newValue() reads it directly.
     */
    public AbstractDqlFilterValue(Class<T> listType, List<ValueOperator> availableOperators, ValueOperator defaultOperator, Map<String, String> valueConditions) {
        super(listType, availableOperators, defaultOperator);
        this.valueConditions = valueConditions;
    }

    /** {@inheritDoc} */
    @SuppressWarnings("unchecked")
    public ValueCondition<T> newValue() {
        // The lookup uses getName(), so keys must be binary class names such as
        // "java.lang.String", not simple names.
        if (this.valueConditions.containsKey(this.getValueType().getName())) {
            String valueConditionClassName = this.valueConditions.get(this.getValueType().getName());
            ValueCondition<T> retval = null;
            try {
                Class<?> valueConditionClass = Class.forName(valueConditionClassName);
                // The configured class needs a public constructor taking (Class, List,
                // ValueOperator). That constructor receives this filter's value type, operators
                // and default operator.
                Constructor<?> c = valueConditionClass.getConstructor(new Class[]{Class.class, List.class, ValueOperator.class});
                retval = (ValueCondition<T>) c.newInstance(new Object[]{this.getValueType(), this.getAvailableOperators(), this.getDefaultOperator()});
            } catch (Exception e) {
                // A missing class, a missing constructor or an exception from the constructor is
                // only logged here. In those cases newValue() returns null, so callers must handle
                // null.
                log.error("Unable to instantiate FilterValues for valueType=" + valueConditionClassName, e);
            }
            return retval;
        } else {
            // Value types with no entry fall back to the superclass's value creation.
            return super.newValue();

        }
    }

    public void setIsMultiple(boolean isMultiple) {
        this.isMultiple = isMultiple;
    }

    public boolean getIsMultiple(){
        return isMultiple;
    }

    public final Map<String, String> getValueConditions() {
        return valueConditions;
    }

    public final void setValueConditions(Map<String, String> valueConditions) {
        this.valueConditions = valueConditions;
    }

    /**
     * Transforms the values of this filter into a DQL condition on the given property.
     *
     * @param propertyName - name of property
     * @param suffix - global (for all conditions) suffix needed for compiling named variables
     * @return - pair <dql condition for given condition expression, values to variables>
     */
    public abstract Pair<Condition, Map<String, Object>> trasformMeIntoCondition(String propertyName, String suffix);

    /**
     * This method gives filter a change to prepare the query by adding FromItems or modifying the artifactRef.
     *
     * @param select - main select
     * @param propertyName - name of property
     */
    public abstract void prepareQueryForCondition(Subselect select, String propertyName);


}
