/* Stand-in for the HP SOA registry platform (stubs/): holds the traversal rule sets: every NamedTraversalRuleSet bean of the context. */
package com.hp.systinet.repository.traversal.rule;

import org.springframework.beans.factory.annotation.Autowired;

import java.util.ArrayList;
import java.util.List;

public class TraversalRuleSetStorage {
    @Autowired(required = false)
    private List<NamedTraversalRuleSet> ruleSets = new ArrayList<NamedTraversalRuleSet>();

    public List<NamedTraversalRuleSet> getRuleSets() {
        return ruleSets;
    }
}
