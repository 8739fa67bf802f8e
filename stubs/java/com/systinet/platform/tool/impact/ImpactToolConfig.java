/* Stand-in for the HP SOA registry platform (stubs/): the configuration of the impact tool: the relations its reports follow. */
package com.systinet.platform.tool.impact;

import java.util.ArrayList;
import java.util.List;

public class ImpactToolConfig {
    private List<String> relations = new ArrayList<String>();

    /** The relationship properties (outgoing or incoming) followed from an artifact to the artifacts it impacts, in order. */
    public List<String> getRelations() {
        return relations;
    }

    public void setRelations(List<String> relations) {
        this.relations = relations;
    }
}
