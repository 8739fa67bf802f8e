/*
 * Builds a DQL condition that matches artifacts of the main query type by whether they have values
 * in the relationship properties named by the filter values. prepareQuery has to run before
 * getDqlFilterCondition, because it records the type name and alias of the first ArtifactRef in
 * the FROM clause, and the subselect text is built from them. Each usable relation adds one
 * subselect that joins the main type to artifactBase through that relation; the subselects are
 * unioned and wrapped in EXISTS. When notIn is set, the EXISTS is negated and ANDed with an IN
 * test on _sdmName over the relations' target types, whose values are returned as named
 * parameters.
 */
package com.hp.systinet.sc.datasource.impl.dql.filter;

import com.hp.systinet.annotation.NotNull;
import com.hp.systinet.annotation.Nullable;
import com.hp.systinet.dql.RepositoryQueryService;
import com.hp.systinet.dql.model.ArtifactRef;
import com.hp.systinet.dql.model.Condition;
import com.hp.systinet.dql.model.ExistsCondition;
import com.hp.systinet.dql.model.Expression;
import com.hp.systinet.dql.model.FromItem;
import com.hp.systinet.dql.model.InCondition;
import com.hp.systinet.dql.model.LogicalCondition;
import com.hp.systinet.dql.model.NotCondition;
import com.hp.systinet.dql.model.PropertyRef;
import com.hp.systinet.dql.model.SelectStatement;
import com.hp.systinet.dql.model.Subselect;
import com.hp.systinet.dql.model.VariableExpression;
import com.hp.systinet.lang.Pair;
import com.hp.systinet.platform.SdmCoreHelper;
import com.hp.systinet.repository.sdm.ArtifactRegistry;
import com.hp.systinet.repository.sdm.desc.ArtifactDescriptor;
import com.hp.systinet.repository.sdm.desc.PropertyDescriptor;
import com.hp.systinet.sc.datasource.filter.FilterDescriptor;
import com.hp.systinet.sc.datasource.filter.FilterValues;
import com.hp.systinet.sc.datasource.filter.ValueCondition;
import com.hp.systinet.spring.BeanFactoryHelper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Special DQL filter, which filters relationship between two artifacts.
 *
 */
public class NotInRelationFilter extends DqlPropertyFilterImpl<String>
        implements
        DqlFilter<String> {

    /**
     * Chooses the negated form in getDqlFilterCondition; the two-argument constructor sets it to
     * true, so only the three-argument constructor or setNotIn can give false.
     */
    private boolean notIn = false;

    /**
     * Set by prepareQuery and null until then; the subselect text concatenates both, so their
     * values at condition time decide the generated query.
     */
    private String mainAlias;
    private String mainArtifactType;

    /**
     * The helpers are looked up from the bean factory once per filter instance, when the instance
     * is created.
     */
    private RepositoryQueryService queryService = (RepositoryQueryService) BeanFactoryHelper.getBean(RepositoryQueryService.class);
    private SdmCoreHelper sdmCoreHelper = (SdmCoreHelper) BeanFactoryHelper.getBean(SdmCoreHelper.class);
    private ArtifactRegistry artifactRegistry = (ArtifactRegistry) BeanFactoryHelper.getBean(ArtifactRegistry.class);

    public NotInRelationFilter(FilterDescriptor id, FilterValues<String> values, boolean notIn) {
        super(id, values);
        this.notIn = notIn;
    }

    public NotInRelationFilter(FilterDescriptor id, FilterValues<String> values) {
        this(id, values, true);
    }


    /**
     * The suffix appears only in the _sdmName parameter names of the notIn branch. For alias a,
     * type T and relation r, each usable value contributes "select a_nirf._uuid from T a_nirf join
     * artifactBase a_nirg using a_nirf.r where a_nirf._uuid = a._uuid", which ties the subselect
     * to the outer row through _uuid.
     */
    public Pair<Condition, Map<String, Object>> getDqlFilterCondition(String suffix) {
        if (getValues().isFilterValuesEmpty()) {
            return null;
        }
        Map<String, Object> namedParamValue = new HashMap<String, Object>();
        Set<String> sdmNameIn = new HashSet<String>();
        String inSelect = "";
        Condition retCond;
        boolean first = true;
        for (ValueCondition<String> sCond : values) {
            if (!sCond.isEmpty()) {
                String relation = sCond.getValue();
                PropertyDescriptor ptDesc = sdmCoreHelper.getPropertyDescriptor(relation);
                // A value that does not resolve to a relationship property is skipped without
                // error.
                if (ptDesc == null || !ptDesc.isRelationship()) {
                    continue;
                }
                if (!first) {
                    inSelect += " union ";
                }
                inSelect += "select " + mainAlias + "_nirf._uuid from " + mainArtifactType + " " + mainAlias + "_nirf join artifactBase " +
                        mainAlias + "_nirg using " + mainAlias + "_nirf." + relation + " where " +
                        mainAlias + "_nirf._uuid = " + mainAlias + "._uuid";
                sdmNameIn.addAll(getApplicableArtifactTypes(ptDesc));
                first = false;
            }
        }
        // first is still true only when no value named a usable relationship, which is treated
        // like an empty filter.
        if (first) {
            return null;
        }
        // The union text is parsed as a whole statement, and only its select part is kept so it
        // can sit inside EXISTS.
        retCond = new ExistsCondition(((SelectStatement) queryService.parse(inSelect)).getSelectPart());

        if (notIn) {
            LogicalCondition logCond = new LogicalCondition(LogicalCondition.Operator.AND);
            logCond.addCondition(new NotCondition(retCond));
            String propertyName = mainAlias != null ? mainAlias + "._sdmName" : "_sdmName";
            int i = 0;
            List<Expression> expressionList = new LinkedList<Expression>();
            for(String value: sdmNameIn) {
                ArtifactDescriptor artDesc = artifactRegistry.getArtifactDescriptor(value);
                // An abstract type also adds each of its child types, and then the type itself.
                // The counter i is shared by all types, so names stay distinct: with alias a and
                // suffix s the parameters are a__sdmName_s_0, a__sdmName_s_1, and so on.
                if(artDesc != null && artDesc.isAbstract()){
                    for(ArtifactDescriptor subArtDesc:artDesc.getChildrenArtifacts()){
                        expressionList.add(new VariableExpression(":" + propertyName.replace(".", "_") + "_" + suffix + "_" + i));
                        namedParamValue.put(propertyName.replace(".", "_") + "_" + suffix + "_" + i++, subArtDesc.getSdmName());
                    }
                }
                expressionList.add(new VariableExpression(":" + propertyName.replace(".", "_") + "_" + suffix + "_" + i));
                namedParamValue.put(propertyName.replace(".", "_") + "_" + suffix + "_" + i++, value);
            }
            // If no relation has target types, sdmNameIn is empty and the IN list has no entries.
            logCond.addCondition(new InCondition(PropertyRef.parse(propertyName), false, expressionList));
            retCond = logCond;
        }

        return new Pair<Condition, Map<String, Object>>(retCond, namedParamValue);
    }

    @NotNull
    private Set<String> getApplicableArtifactTypes(@Nullable PropertyDescriptor relationPropertyDesc) {
        Set<String> retSet = new HashSet<String>();
        if (relationPropertyDesc != null && relationPropertyDesc.isRelationship()) {
            if (relationPropertyDesc.isIncomingRelationship() && relationPropertyDesc.getTargetArtifactDescriptors() != null && relationPropertyDesc.getTargetArtifactDescriptors().size() > 0) {
                for (ArtifactDescriptor artDesc : relationPropertyDesc.getTargetArtifactDescriptors()) {
                    retSet.add(artDesc.getSdmName());
                }
            } else if (!relationPropertyDesc.isIncomingRelationship() && relationPropertyDesc.getTargetArtifactDescriptors() != null && relationPropertyDesc.getTargetArtifactDescriptors().size() > 0) {
                for (ArtifactDescriptor artDesc : relationPropertyDesc.getTargetArtifactDescriptors()) {
                    retSet.add(artDesc.getSdmName());
                }
            }
        }
        return retSet;
    }

    /**
     * Works only through its side effect and returns null on every path; for an empty filter it
     * leaves the alias and type unset.
     */
    public Map<String, Object> prepareQuery(Subselect select) {
        if (getValues().isFilterValuesEmpty()) {
            return null;
        }

        for (FromItem item : select.getFromItems()) {
            // Only the first ArtifactRef is used; later ones and joins are ignored.
            if (item instanceof ArtifactRef) {
                mainArtifactType = ((ArtifactRef) item).getName();
                mainAlias = ((ArtifactRef) item).getAlias();
                break;
            }
        }
        return null;
    }

    public boolean isNotIn() {
        return notIn;
    }

    public void setNotIn(boolean notIn) {
        this.notIn = notIn;
    }

}
