/* Stand-in for the HP SOA registry platform (stubs/): traverses the relations of the in-memory store into a directed graph. */
package com.hp.systinet.repository.traversal.service;

import com.hp.systinet.repository.RelationResolver;
import com.hp.systinet.repository.memory.InMemoryStore;
import com.hp.systinet.repository.sdm.ArtifactBase;
import com.hp.systinet.repository.sdm.properties.Relation;
import com.hp.systinet.repository.structures.ArtifactPartSelector;
import com.hp.systinet.repository.traversal.graph.DirectedGraph;
import com.hp.systinet.repository.traversal.graph.DirectedGraphNode;
import org.springframework.beans.factory.annotation.Autowired;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

public class ArtifactTraversalService {
    @Autowired
    private InMemoryStore store;

    @Autowired
    private RelationResolver relationResolver;

    /**
     * Builds a graph from the command's root artifact, or extends the command's graph from its starting artifacts:
     * breadth first, following the rule set's relations (outgoing ones to their targets, incoming ones to their
     * sources) up to the maximal depth in relation steps from each starting artifact, nodes keyed by uuid.
     * Deleted artifacts are left out unless fetchDeleted; an acyclic graph gets no edge closing a cycle.
     *
     * @return the new graph, or the command's graph extended
     */
    public DirectedGraph<ArtifactBase> traverseRepository(TraversalCommand command) {
        DirectedGraph<ArtifactBase> graph = command.getGraph();
        if (graph == null) {
            ArtifactBase root = command.getRootArtifact();
            graph = new DirectedGraph<ArtifactBase>(root.get_uuid().toString(), root);
        }
        boolean acyclic = command.getGraphType() == TraversalCommand.GraphType.ACYCLIC;
        int maximalDepth = command.getMaximalDepth();
        for (ArtifactBase start : command.getStartingArtifacts()) {
            Map<String, Integer> depths = new HashMap<String, Integer>();
            LinkedList<DirectedGraphNode<ArtifactBase>> queue = new LinkedList<DirectedGraphNode<ArtifactBase>>();
            queue.add(graph.addNode(start.get_uuid().toString(), start));
            depths.put(start.get_uuid().toString(), 0);
            while (!queue.isEmpty()) {
                DirectedGraphNode<ArtifactBase> node = queue.removeFirst();
                ArtifactBase artifact = node.getNodeContent();
                int depth = depths.get(artifact.get_uuid().toString());
                if (maximalDepth > 0 && depth >= maximalDepth) {
                    continue;
                }
                for (String relationName : command.getRuleSet().getRelations()) {
                    for (Relation relation : relationResolver.resolveSpecificRelations(artifact,
                            Collections.singleton(relationName), ArtifactPartSelector.ALL_PROPERTIES)) {
                        ArtifactBase other = relation.getTargetArtifact().get_uuid().equals(artifact.get_uuid())
                                ? relation.getSourceArtifact() : relation.getTargetArtifact();
                        ArtifactBase stored = store.get(other.get_uuid());
                        if (stored == null || (stored.is_deleted() && !command.isFetchDeleted())) {
                            continue;
                        }
                        String key = stored.get_uuid().toString();
                        DirectedGraphNode<ArtifactBase> target = graph.addNode(key, stored);
                        if (!graph.addEdge(node, target, acyclic)) {
                            continue;
                        }
                        if (!depths.containsKey(key)) {
                            depths.put(key, depth + 1);
                            queue.add(target);
                        }
                    }
                }
            }
        }
        return graph;
    }
}
