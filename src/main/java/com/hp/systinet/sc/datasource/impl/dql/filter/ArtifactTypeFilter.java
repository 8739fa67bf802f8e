/*
 * Restricts results to artifacts whose _sdmName is one of the chosen type names, and expands each
 * abstract type into its direct child types as well. prepareQuery records the alias of the first
 * ArtifactRef in the select, and getDqlFilterCondition then qualifies the property with that
 * alias, so prepareQuery should run first. Once an alias is found, it is kept for all later calls.
 */
package com.hp.systinet.sc.datasource.impl.dql.filter;

import com.hp.systinet.dql.model.ArtifactRef;
import com.hp.systinet.dql.model.Condition;
import com.hp.systinet.dql.model.Expression;
import com.hp.systinet.dql.model.FromItem;
import com.hp.systinet.dql.model.InCondition;
import com.hp.systinet.dql.model.PropertyRef;
import com.hp.systinet.dql.model.Subselect;
import com.hp.systinet.dql.model.VariableExpression;
import com.hp.systinet.lang.Pair;
import com.hp.systinet.repository.sdm.ArtifactRegistry;
import com.hp.systinet.repository.sdm.desc.ArtifactDescriptor;
import com.hp.systinet.sc.datasource.filter.FilterDescriptor;
import com.hp.systinet.sc.datasource.filter.FilterValues;
import com.hp.systinet.sc.datasource.filter.ValueCondition;
import com.hp.systinet.spring.BeanFactoryHelper;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class ArtifactTypeFilter extends DqlPropertyFilterImpl<String> implements DqlFilter<String> {

    /**
     * Alias of the first ArtifactRef seen by prepareQuery; it is null until then, which leaves the
     * property unqualified.
     */
    private String mainAlias;

    private ArtifactRegistry artifactRegistry;

    public ArtifactTypeFilter(FilterDescriptor id, FilterValues<String> values) {
        super(id, values);
        artifactRegistry = (ArtifactRegistry) BeanFactoryHelper.getBean(ArtifactRegistry.class);
    }

    @Override
    public Pair<Condition, Map<String, Object>> getDqlFilterCondition(String suffix) {
        if (values.isFilterValuesEmpty()) {
            return null;
        }
        Map<String, Object> namedParamValue = new HashMap<String, Object>();
        final String propertyName = (mainAlias == null) ? "_sdmName" : mainAlias + "._sdmName";
        final List<Expression> expressionList = new LinkedList<Expression>();
        // Each value becomes a named variable whose name is the property with dots turned into
        // underscores, then the suffix, then a running counter. With alias "a", suffix "s" and an
        // abstract value that has two children, the children get a__sdmName_s_0 and
        // a__sdmName_s_1, and the value itself gets a__sdmName_s_2.
        int i = 0;
        for (ValueCondition<String> sCond : values) {
            if (!sCond.isEmpty()) {
                String value = sCond.getValue();
                ArtifactDescriptor artDesc = artifactRegistry.getArtifactDescriptor(value);
                // A value unknown to the registry yields a null descriptor and is still matched as
                // given. Only an abstract type adds its children ahead of itself.
                if (artDesc != null && artDesc.isAbstract()) {
                    for (ArtifactDescriptor subArtDesc : artDesc.getChildrenArtifacts()) {
                        expressionList.add(new VariableExpression(":" + propertyName.replace(".", "_") + "_" + suffix + "_" + i));
                        namedParamValue.put(propertyName.replace(".", "_") + "_" + suffix + "_" + i, subArtDesc.getSdmName());
                        i++;
                    }
                }

                expressionList.add(new VariableExpression(":" + propertyName.replace(".", "_") + "_" + suffix + "_" + i));
                namedParamValue.put(propertyName.replace(".", "_") + "_" + suffix + "_" + i, value);
                i++;
            }
        }
        InCondition retCond = new InCondition(PropertyRef.parse(propertyName), false, expressionList);
        return new Pair<Condition, Map<String, Object>>(retCond, namedParamValue);

    }

    @Override
    public Map<String, Object> prepareQuery(Subselect select) {
        if (values.isFilterValuesEmpty()) {
            return null;
        }

        if (mainAlias == null) {
            for (FromItem item : select.getFromItems()) {
                if (item instanceof ArtifactRef) {
                    mainAlias = ((ArtifactRef) item).getAlias();
                    break;
                }
            }
        }
        // Adds no from items or variables of its own.
        return null;
    }

}
