/* Stand-in for the HP SOA registry platform (stubs/): reads the named traversal rule sets of the storage. */
package com.hp.systinet.repository.traversal.rule.crud;

import com.hp.systinet.repository.traversal.rule.NamedTraversalRuleSet;
import com.hp.systinet.repository.traversal.rule.TraversalRuleSetStorage;
import org.springframework.beans.factory.annotation.Autowired;

public class NamedTraversalRuleSetCrud {
    @Autowired
    private TraversalRuleSetStorage storage;

    /**
     * @return the rule set of the name
     * @throws IllegalArgumentException when there is none
     */
    public NamedTraversalRuleSet getTraversalRuleSet(String name) {
        for (NamedTraversalRuleSet ruleSet : storage.getRuleSets()) {
            if (ruleSet.getName().equals(name)) {
                return ruleSet;
            }
        }
        throw new IllegalArgumentException("Unknown traversal rule set: " + name);
    }
}
