/* Stand-in for the HP SOA registry platform (stubs/): a directed graph produced by a traversal, nodes keyed by a unique key. */
package com.hp.systinet.repository.traversal.graph;

import com.hp.systinet.lang.Filter;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DirectedGraph<T> {
    private final Map<Object, DirectedGraphNode<T>> nodes = new LinkedHashMap<Object, DirectedGraphNode<T>>();
    private final DirectedGraphNode<T> rootNode;

    /** A graph holding only its root node. */
    public DirectedGraph(Object rootKey, T rootContent) {
        rootNode = addNode(rootKey, rootContent);
    }

    public DirectedGraphNode<T> getRootNode() {
        return rootNode;
    }

    /** @return the nodes, in the order they were added, that the filter accepts (it is given the nodes) */
    @SuppressWarnings({"rawtypes", "unchecked"})
    public List<DirectedGraphNode<T>> getNodes(Filter filter) {
        List<DirectedGraphNode<T>> result = new ArrayList<DirectedGraphNode<T>>();
        for (DirectedGraphNode<T> node : nodes.values()) {
            if (filter == null || filter.accept(node)) {
                result.add(node);
            }
        }
        return result;
    }

    /** @return the node of the key, added with the content when the graph lacks it */
    public DirectedGraphNode<T> addNode(Object key, T content) {
        DirectedGraphNode<T> node = nodes.get(key);
        if (node == null) {
            node = new DirectedGraphNode<T>(content);
            nodes.put(key, node);
        }
        return node;
    }

    /**
     * Adds the edge source -> target unless it is there already; when acyclic, also unless it would close a cycle.
     *
     * @return whether the edge is in the graph
     */
    public boolean addEdge(DirectedGraphNode<T> source, DirectedGraphNode<T> target, boolean acyclic) {
        for (DirectedGraphEdge<T> edge : source.getEdges(false)) {
            if (edge.getTargetNode() == target) {
                return true;
            }
        }
        if (acyclic && reaches(target, source, new ArrayList<DirectedGraphNode<T>>())) {
            return false;
        }
        DirectedGraphEdge<T> edge = new DirectedGraphEdge<T>(target);
        source.getEdges(false).add(edge);
        target.getEdges(true).add(edge);
        return true;
    }

    private boolean reaches(DirectedGraphNode<T> from, DirectedGraphNode<T> to, List<DirectedGraphNode<T>> visited) {
        if (from == to) {
            return true;
        }
        if (visited.contains(from)) {
            return false;
        }
        visited.add(from);
        for (DirectedGraphEdge<T> edge : from.getEdges(false)) {
            if (reaches(edge.getTargetNode(), to, visited)) {
                return true;
            }
        }
        return false;
    }
}
