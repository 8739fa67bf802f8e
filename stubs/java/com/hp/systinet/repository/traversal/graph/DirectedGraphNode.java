/* Stand-in for the HP SOA registry platform (stubs/): a node of a directed graph with its edges. */
package com.hp.systinet.repository.traversal.graph;

import java.util.ArrayList;
import java.util.List;

public class DirectedGraphNode<T> {
    private final T nodeContent;
    private final List<DirectedGraphEdge<T>> outgoing = new ArrayList<DirectedGraphEdge<T>>();
    private final List<DirectedGraphEdge<T>> incoming = new ArrayList<DirectedGraphEdge<T>>();

    DirectedGraphNode(T nodeContent) {
        this.nodeContent = nodeContent;
    }

    public T getNodeContent() {
        return nodeContent;
    }

    /** @return the edges ending here when incoming, else the edges starting here, in the order they were added */
    public List<DirectedGraphEdge<T>> getEdges(boolean incoming) {
        return incoming ? this.incoming : outgoing;
    }
}
