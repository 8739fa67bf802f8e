/*
 * Handles category-like properties whose filter holds several values at once. When the values are
 * marked multiple and there is more than one, prepareQueryForCondition adds one FixedProperty from
 * item per value, and buildPropertyName points the i-th condition at its own fixed property
 * instead of the original path. prepareQueryForCondition sets fixedPropertyName, which
 * buildPropertyName reads, so it must run first. In every other case both methods defer to the
 * parent behaviour.
 */
package com.hp.systinet.sc.datasource.impl.dql.filter;

import com.hp.systinet.dql.model.ArtifactRef;
import com.hp.systinet.dql.model.FixedProperty;
import com.hp.systinet.dql.model.FromItem;
import com.hp.systinet.dql.model.PropertyRef;
import com.hp.systinet.dql.model.Subselect;
import com.hp.systinet.sc.datasource.filter.ValueOperator;

import java.util.List;
import java.util.Map;

public class CategoryDqlFilterValuesImpl<T> extends SimpleDqlFilterValuesImpl<T> {

    private static final long serialVersionUID = 1L;

    /**
     * Property path with dots replaced by underscores; it forms the middle part of each fixed
     * property alias.
     */
    private String fixedPropertyName;

    public CategoryDqlFilterValuesImpl(Class<T> listType, List<ValueOperator> availableOperators, ValueOperator defaultOperator, Map<String, String> valueConditions) {
        super(listType, availableOperators, defaultOperator, valueConditions);
    }

    /**
     * If there are more values in filter fixed property is needed, otherwise just the property is enough
     * @return true if fixed property is needed
     */
    private boolean isFixedPropertyNeeded(){
        return this.getIsMultiple() && this.size()>1;
    }

    @Override
    protected String buildPropertyName(String propertyName, int i) {
        if(isFixedPropertyNeeded()){
            String parentPropertyName = super.buildPropertyName(propertyName, i);
            String suffix = "";
            // The trailing ".val" or ".name" of the parent's name is kept. So index 1, with
            // fixedPropertyName "categoryBag_categories" and a name ending in ".val", gives
            // "f_categoryBag_categories1.val".
            if(parentPropertyName.endsWith(".val")){
                suffix=".val";
            }else if(parentPropertyName.endsWith(".name")){
                suffix = ".name";
            }
            return "f_"+ fixedPropertyName + i + suffix;
        }else {
            return super.buildPropertyName(propertyName, i);
        }
    }

    @Override
    public void prepareQueryForCondition(Subselect select, String propertyName) {
        if(isFixedPropertyNeeded()){
           String tmpPropertyName = propertyName;
            if(tmpPropertyName.endsWith(".val")){
                tmpPropertyName = tmpPropertyName.substring(0, tmpPropertyName.length() - ".val".length());
            }else if(tmpPropertyName.endsWith(".name")){
                tmpPropertyName = tmpPropertyName.substring(0, tmpPropertyName.length() - ".name".length());
            }
            String mainAlias = null;
            // A dotted path takes its first segment as the alias, while an undotted one uses the
            // alias of the first ArtifactRef. For example, "a.categoryBag.categories.val" gives
            // alias "a" and path "categoryBag.categories" once ".val" is stripped.
            if(tmpPropertyName.contains(".")){
                mainAlias = tmpPropertyName.substring(0, tmpPropertyName.indexOf('.'));
                tmpPropertyName = tmpPropertyName.substring(tmpPropertyName.indexOf('.')+1);
            }
            else{
                for(FromItem item:select.getFromItems()){
                    if(item instanceof ArtifactRef){
                        mainAlias = ((ArtifactRef)item).getAlias();   
                        break;
                    }
                }
            }
            fixedPropertyName = tmpPropertyName.replaceAll("\\.", "_");
            String[] fixedPropertyBase;
            if(mainAlias==null){
                fixedPropertyBase = new String[]{tmpPropertyName};
            }else {
                fixedPropertyBase = new String[]{mainAlias, tmpPropertyName};
            }
            // Adds one fixed property per value, aliased by index, matching the names that
            // buildPropertyName produces.
            for(int i = 0;i < this.size();i++){
                select.getFromItems().add(new FixedProperty(new PropertyRef(fixedPropertyBase), "f_" + fixedPropertyName+i));
            }

        }
    }
}
