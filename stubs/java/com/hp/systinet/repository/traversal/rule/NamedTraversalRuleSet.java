/* Stand-in for the HP SOA registry platform (stubs/): a named set of traversal rules: the relations a traversal follows. */
package com.hp.systinet.repository.traversal.rule;

import java.util.ArrayList;
import java.util.List;

public class NamedTraversalRuleSet {
    private String name;
    private List<String> relations = new ArrayList<String>();

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /** The relationship properties (outgoing or incoming) followed from an artifact, in order. */
    public List<String> getRelations() {
        return relations;
    }

    public void setRelations(List<String> relations) {
        this.relations = relations;
    }
}
