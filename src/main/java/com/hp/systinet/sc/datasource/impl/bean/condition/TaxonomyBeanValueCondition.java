package com.hp.systinet.sc.datasource.impl.bean.condition;

import com.hp.systinet.repository.sdm.propertytypes.Category;
import com.hp.systinet.sc.datasource.filter.ValueOperator;
import com.hp.systinet.sc.datasource.impl.filter.SimpleValueImpl;

import java.util.List;

/**
 * This condition can be used to check if a particular concept is included in a propertyValue. The propertyValue is the value
 * of a taxonomy property and needs to be of type <code>com.hp.systinet.repository.sdm.propertytypes.Category</code>.
 */
public class TaxonomyBeanValueCondition<T extends Category> extends SimpleValueImpl<T> implements BeanValueCondition {

    public TaxonomyBeanValueCondition(Class<T> valueType, List<ValueOperator> availableOperators, ValueOperator defaultOperator) {
        super(valueType, availableOperators, defaultOperator);
    }

    public boolean accept(Object propertyValue) {
        // The property value must be a Category; a null value or one without val never matches.
        if(propertyValue == null || ((Category)propertyValue).getVal() == null) return false;

        // Only the val parts are compared, and this condition's own value must be set.
        return ((Category)propertyValue).getVal().equals(getValue().getVal());
    }



}
