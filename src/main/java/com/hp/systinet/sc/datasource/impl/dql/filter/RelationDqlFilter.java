/*
 * Filters the main artifacts by a property of a related artifact. Values, property descriptor and
 * the base condition come from the wrapped relPropertyFilter, and the descriptor's use types can
 * add an OR of use-type tests on the relation, ANDed with that base condition. prepareQuery scans
 * the FROM clause for the target alias and, if it is missing, appends a LEFT join of the target
 * type bound to the relation from the main alias. mainAlias and contains are written by
 * prepareQuery.
 */
package com.hp.systinet.sc.datasource.impl.dql.filter;

import com.hp.systinet.dql.model.ArtifactRef;
import com.hp.systinet.dql.model.BindCondition;
import com.hp.systinet.dql.model.ComparisonCondition;
import com.hp.systinet.dql.model.Condition;
import com.hp.systinet.dql.model.FromItem;
import com.hp.systinet.dql.model.Join;
import com.hp.systinet.dql.model.LogicalCondition;
import com.hp.systinet.dql.model.NullCondition;
import com.hp.systinet.dql.model.PropertyRef;
import com.hp.systinet.dql.model.Subselect;
import com.hp.systinet.dql.model.VariableExpression;
import com.hp.systinet.lang.Pair;
import com.hp.systinet.repository.sdm.desc.PropertyDescriptor;
import com.hp.systinet.sc.datasource.filter.FilterDescriptor;
import com.hp.systinet.sc.datasource.filter.FilterValues;
import com.hp.systinet.sc.datasource.filter.RelationFilterDescriptor;

import java.util.HashMap;
import java.util.Map;

public class RelationDqlFilter extends DqlPropertyFilterImpl<Object>
        implements DqlFilter<Object> {

    /**
     * Only the two-argument constructor sets this, and each overridden method here dereferences
     * it.
     */
    DqlPropertyFilterImpl<Object> relPropertyFilter = null;

    /**
     * mainAlias ends up as the alias of the last ArtifactRef whose alias differs from targetAlias.
     */
    String mainAlias;
    String targetAlias;
    String relationAlias;

    /**
     * Never reset, so once the target alias has been seen, later prepareQuery calls add no join.
     */
    boolean contains = false;

    public RelationDqlFilter(FilterDescriptor id) {
        super(id);
    }

    public RelationDqlFilter(FilterDescriptor id, DqlPropertyFilterImpl<Object> relPropertyFilter) {
        super(id);
        // targetAlias is the descriptor's owner; relationAlias is the relation path before its
        // first dot, or null when the dot is missing or first.
        targetAlias = ((RelationFilterDescriptor) getFilterDescriptor()).getOwner();
        int dotIndex = ((RelationFilterDescriptor) getFilterDescriptor()).getRelation().indexOf(".");
        relationAlias = dotIndex > 0 ? ((RelationFilterDescriptor) getFilterDescriptor()).getRelation().substring(0, dotIndex) : null;
        this.relPropertyFilter = relPropertyFilter;
    }

    public Pair<Condition, Map<String, Object>> getDqlFilterCondition(String suffix) {
        if (relPropertyFilter.getValues().isFilterValuesEmpty()) {
            return null;
        }

        // The wrapped filter gets suffix "_0", while use-type parameters are numbered from 1.
        Pair<Condition, Map<String, Object>> propertyPairCond = relPropertyFilter.getDqlFilterCondition(suffix + "_" + 0);
        Map<String, Object> namedParamValue = new HashMap<String, Object>();
        namedParamValue.putAll(propertyPairCond.getSecond());
        LogicalCondition logCond = new LogicalCondition(LogicalCondition.Operator.AND);
        logCond.addCondition(propertyPairCond.getFirst());

        if (((RelationFilterDescriptor) getFilterDescriptor()).getUseTypes().size() > 0) {
            LogicalCondition useTypeLogCond = new LogicalCondition(LogicalCondition.Operator.OR);
            int i = 1;
            for (String useType : ((RelationFilterDescriptor) getFilterDescriptor()).getUseTypes()) {
                String propertyName = ((RelationFilterDescriptor) getFilterDescriptor()).getRelation() + ".useType";
                // "EMPTY" means the use type must be null. i still advances, so for use types
                // [EMPTY, x], relation r and suffix s, the first becomes a null test and x is
                // bound as r_useType_s_2.
                if ("EMPTY".equals(useType)) {
                    useTypeLogCond.addCondition(new NullCondition(PropertyRef.parse(propertyName), false));
                } else {

                    useTypeLogCond.addCondition(new ComparisonCondition(ComparisonCondition.Operator.EQUALS,
                            PropertyRef.parse(propertyName), new VariableExpression(":" + propertyName.replace(".", "_") + "_" + suffix + "_" + i)));

                    namedParamValue.put(propertyName.replace(".", "_") + "_" + suffix + "_" + i, "" + useType + "");
                }
                i++;
            }
            logCond.addCondition(useTypeLogCond);
        }
        return new Pair<Condition, Map<String, Object>>(logCond, namedParamValue);
    }

    @Override
    public FilterValues<Object> getValues() {
        return relPropertyFilter.getValues();
    }

    @Override
    public PropertyDescriptor getPropertyDescriptor() {
        return relPropertyFilter.getPropertyDescriptor();
    }

    /**
     * Always returns null; its effect is to add the join to select when it is needed.
     */
    public Map<String, Object> prepareQuery(Subselect select) {
        if (relPropertyFilter.getValues().isFilterValuesEmpty()) {
            return null;
        }

        for(FromItem item : select.getFromItems()) {
            if(item instanceof ArtifactRef) {
                String alias = ((ArtifactRef)item).getAlias();
                if(alias != null && alias.equals(targetAlias)) {
                    contains = true;
                } else {
                    mainAlias = alias;
                }
            } else if(item instanceof Join) {
                String alias = ((Join)item).getRef().getAlias();
                if(alias != null && alias.equals(targetAlias)) {
                    contains = true;
                }
            }
        }

        if(!contains) {
            RelationFilterDescriptor rfd = (RelationFilterDescriptor) getFilterDescriptor();
            // The join binds the relation path to the main alias; LEFT direction keeps main rows
            // that have no related artifact in the join.
            BindCondition bindCondition = new BindCondition(PropertyRef.parse(rfd.getRelation()), mainAlias);
            Join join = new Join(new ArtifactRef(rfd.getTargetSdmName(), targetAlias), bindCondition);
            join.setDirection(Join.Direction.LEFT);
            select.getFromItems().add(join);
        }
        return null;
    }
}
