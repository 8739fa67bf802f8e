/*
 * Adds a DQL artifact modifier to the query instead of a condition. When the first filter value is
 * true, the modifier named after "modifier:" in the descriptor name is added to every ArtifactRef
 * in the select.
 */
package com.hp.systinet.sc.datasource.impl.dql.filter;

import com.hp.systinet.dql.model.ArtifactRef;
import com.hp.systinet.dql.model.Condition;
import com.hp.systinet.dql.model.FromItem;
import com.hp.systinet.dql.model.Subselect;
import com.hp.systinet.lang.Pair;
import com.hp.systinet.sc.datasource.filter.CustomFilterDescriptor;
import com.hp.systinet.sc.datasource.filter.FilterDescriptor;
import com.hp.systinet.sc.datasource.filter.FilterValues;
import com.hp.systinet.sc.datasource.impl.FilterImpl;

import java.util.List;
import java.util.Map;

/**
 * Used to filter modifiers. <br/>
 * Possible params format: modifier: + Enum modifier name<br/>
 * Value is true or false.
 *
 * @see ArtifactRef.Modifier
 */
public class ModifierDqlFilter extends FilterImpl<Boolean> implements DqlFilter<Boolean> {

    public static final String NAME_PREFIX = "modifier:";

    private List<String> artifactRange;

    public ModifierDqlFilter(FilterDescriptor id, FilterValues<Boolean> filterVals){
        super(id, filterVals);
    }

    public Pair<Condition, Map<String, Object>> getDqlFilterCondition(String suffix) {
        // The filter acts only through prepareQuery, so there is never a condition to add.
        return null;
    }

    public Map<String, Object> prepareQuery(Subselect select) {
        if (values != null && values.size() > 0) {
            // Only the first value counts. An empty first value, a false value, or no values at
            // all leaves the query unchanged.
            if (!values.get(0).isEmpty()) {
                Boolean modifierValue = values.get(0).getValue();
                if (modifierValue) {
                    // For the name "modifier:my" this yields "my". Enum.valueOf throws
                    // IllegalArgumentException when the rest of the name is not a Modifier
                    // constant.
                    String modifierName = ((CustomFilterDescriptor) getFilterDescriptor()).getName().substring(NAME_PREFIX.length());
                    List<FromItem> fromItems = select.getFromItems();
                    for (FromItem item : fromItems) {
                        if (item instanceof ArtifactRef) {
                            ((ArtifactRef) item).getModifiers().add(ArtifactRef.Modifier.valueOf(modifierName));
                        }
                    }
                }
            }
        }
        // Adds no named variables.
        return null;
    }


    /** {@inheritDoc} */
    public List<String> getArtifactRange() {
        return this.artifactRange;
    }

    /** {@inheritDoc} */
    public void setArtifactRange(List<String> artifactRange) {
        this.artifactRange = artifactRange;

    }
}
