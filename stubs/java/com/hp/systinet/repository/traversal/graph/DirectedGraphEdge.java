/* Stand-in for the HP SOA registry platform (stubs/): an edge of a directed graph. */
package com.hp.systinet.repository.traversal.graph;

public class DirectedGraphEdge<T> {
    private final DirectedGraphNode<T> targetNode;

    DirectedGraphEdge(DirectedGraphNode<T> targetNode) {
        this.targetNode = targetNode;
    }

    public DirectedGraphNode<T> getTargetNode() {
        return targetNode;
    }
}
