/* Stand-in for the HP SOA registry platform (stubs/): an edge of a directed graph. */
package com.hp.systinet.repository.traversal.graph;

public class DirectedGraphEdge<T> {
    private final DirectedGraphNode<T> sourceNode;
    private final DirectedGraphNode<T> targetNode;

    DirectedGraphEdge(DirectedGraphNode<T> sourceNode, DirectedGraphNode<T> targetNode) {
        this.sourceNode = sourceNode;
        this.targetNode = targetNode;
    }

    public DirectedGraphNode<T> getSourceNode() {
        return sourceNode;
    }

    public DirectedGraphNode<T> getTargetNode() {
        return targetNode;
    }
}
