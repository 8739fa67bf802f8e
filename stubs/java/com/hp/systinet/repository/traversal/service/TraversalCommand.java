/* Stand-in for the HP SOA registry platform (stubs/): what a traversal does: rule set, start, depth, graph to extend. */
package com.hp.systinet.repository.traversal.service;

import com.hp.systinet.repository.sdm.ArtifactBase;
import com.hp.systinet.repository.traversal.graph.DirectedGraph;
import com.hp.systinet.repository.traversal.rule.NamedTraversalRuleSet;
import com.hp.systinet.repository.traversal.rule.TraversalRuleSetStorage;

import java.util.Collections;
import java.util.List;

public class TraversalCommand {

    /** The shape of the graph built: an acyclic one never gets an edge that closes a cycle. */
    public enum GraphType {
        ACYCLIC
    }

    private final NamedTraversalRuleSet ruleSet;
    private final DirectedGraph<ArtifactBase> graph;
    private final ArtifactBase rootArtifact;
    private final List<ArtifactBase> startingArtifacts;
    private GraphType graphType = GraphType.ACYCLIC;
    private boolean fetchDeleted;
    private int maximalDepth = -1;
    private TraversalRuleSetStorage traversalRuleSetStorage;

    /** Traverses from the root artifact into a new graph. */
    public TraversalCommand(NamedTraversalRuleSet ruleSet, ArtifactBase rootArtifact) {
        this.ruleSet = ruleSet;
        this.graph = null;
        this.rootArtifact = rootArtifact;
        this.startingArtifacts = Collections.singletonList(rootArtifact);
    }

    /** Extends the graph, traversing from each starting artifact. */
    public TraversalCommand(NamedTraversalRuleSet ruleSet, DirectedGraph<ArtifactBase> graph, List<ArtifactBase> startingArtifacts) {
        this.ruleSet = ruleSet;
        this.graph = graph;
        this.rootArtifact = null;
        this.startingArtifacts = startingArtifacts;
    }

    public NamedTraversalRuleSet getRuleSet() {
        return ruleSet;
    }

    /** @return the graph to extend, or null for a new one */
    public DirectedGraph<ArtifactBase> getGraph() {
        return graph;
    }

    /** @return the root of a new graph, or null when extending one */
    public ArtifactBase getRootArtifact() {
        return rootArtifact;
    }

    public List<ArtifactBase> getStartingArtifacts() {
        return startingArtifacts;
    }

    public GraphType getGraphType() {
        return graphType;
    }

    public void setGraphType(GraphType graphType) {
        this.graphType = graphType;
    }

    public boolean isFetchDeleted() {
        return fetchDeleted;
    }

    public void setFetchDeleted(boolean fetchDeleted) {
        this.fetchDeleted = fetchDeleted;
    }

    /** @return the most relation steps from a starting artifact; 0 or less for no limit */
    public int getMaximalDepth() {
        return maximalDepth;
    }

    public void setMaximalDepth(int maximalDepth) {
        this.maximalDepth = maximalDepth;
    }

    /** The storage the rule set comes from; the rule set is already given, so it is only kept. */
    public void setTraversalRuleSetStorage(TraversalRuleSetStorage traversalRuleSetStorage) {
        this.traversalRuleSetStorage = traversalRuleSetStorage;
    }
}
