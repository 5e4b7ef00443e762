/*
 * Stores a directed graph as a map from each node to its incoming and outgoing edge sets, with
 * every edge kept in both endpoints' sets. Mutators bracket their work with startChange and
 * endChangeAndSendEvents on the shared event support, which snapshots the model before the change
 * and sends the differences to listeners afterwards. Once a root is set, every structural change
 * prunes nodes not connected to it in either direction. setRoot itself bypasses the batching and
 * fires one general modelChanged event.
 */
package org.alrania.ui.graph.model;

import com.google.common.base.Preconditions;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.alrania.ui.graph.edge.DefaultGraphEdge;
import org.alrania.ui.graph.edge.GraphEdge;

/**
 * A default {@link GraphModel} implementer which manages nodes and its connections using the
 * notion of 'root node'.
 */
public class DefaultGraphModel implements GraphModel {
    
    /**
     * A node exists exactly when it is a key here; adding an edge is the only way shown to add
     * nodes.
     */
    private final Map<Object, Edges> nodesAndEdges = Maps.newHashMap();
    private final GraphModelEventSupport eventSupport = new GraphModelEventSupport(this);
    /**
     * Null means no root, which turns off orphan pruning.
     */
    private Object root;
    
    public DefaultGraphModel() {}
    
    /**
     * Sets the root node of the model. Connections and nodes not reachable from root will be garbage
     * collected.
     * 
     * @param root the root node, which can be null
     * @throws IllegalArgumentException if new root node doesn't exist in the model
     */
    public void setRoot(Object root) {
        // Identity check: setting the same root again returns before any pruning or event.
        if (root == this.root) {
            return;
        }
        
        // A null root is always accepted; a non-null root must already be a key in the map.
        Preconditions.checkArgument(root == null || contains(root), "root is not part of this model");
        this.root = root;
        
        // Pruning runs before the event, so listeners see the pruned model.
        removeOrphans();
        
        eventSupport.fireModelChanged();
    }
    
    /*
     * Edge management
     * ---------------
     * Maintains both back and forward links between nodes in 'nodesAndEdges' map.
     */
    
    public void addEdge(Object from, Object to) {
        addEdge(createEdge(from, to));
    }
    
    protected GraphEdge createEdge(Object from, Object to) {
        return new DefaultGraphEdge(from, to);
    }
    
    public void addEdge(GraphEdge edge) {
        // Opening a batch here lets a caller's own startChange enclose several edge additions in
        // one diff.
        eventSupport.startChange();
        
        // Unknown endpoints are registered as new nodes, so adding an edge can insert up to two
        // nodes. An edge equal to one already stored is not added twice because the sets are hash
        // sets.
        registerNodeAndGetItsEdges(edge.from()).outgoing.add(edge);
        registerNodeAndGetItsEdges(edge.to()).incoming.add(edge);
        
        eventSupport.endChangeAndSendEvents();
    }
    
    private Edges registerNodeAndGetItsEdges(Object node) {
        Edges edges = nodesAndEdges.get(node);
        if (edges == null) {
            edges = new Edges();
            nodesAndEdges.put(node, edges);
        }
        return edges;
    }
    
    public void removeEdge(GraphEdge edge) {
        eventSupport.startChange();
        
        final Object from = edge.from();
        final Object to = edge.to();
        
        // Edges with an endpoint missing from the model are ignored, but the batch is still opened
        // and closed.
        if (contains(from) && contains(to)) {
            nodesAndEdges.get(from).outgoing.remove(edge);
            nodesAndEdges.get(to).incoming.remove(edge);
            
            // Removing an edge can disconnect part of the graph from the root, so pruning follows.
            removeOrphans();
        }
        
        eventSupport.endChangeAndSendEvents();
    }
    
    public void removeNode(Object node) {
        if (!contains(node)) {
            return;
        }
        
        eventSupport.startChange();
        
        // The node is taken out of the map first, so for a self-loop the lookups below find no
        // entry and are skipped by the null checks.
        final Edges edges = nodesAndEdges.remove(node);
        
        // Each neighbour also stores the edge; it is removed from the opposite set there so no
        // node keeps an edge pointing at the removed node.
        for (GraphEdge outgoing : edges.outgoing) {
            final Object to = outgoing.to();
            final Edges toEdges = nodesAndEdges.get(to);
            if (toEdges != null) {
                toEdges.incoming.remove(outgoing);
            }
        }
        for (GraphEdge incoming : edges.incoming) {
            final Object from = incoming.from();
            final Edges fromEdges = nodesAndEdges.get(from);
            if (fromEdges != null) {
                fromEdges.outgoing.remove(incoming);
            }
        }
        
        removeOrphans();
        
        eventSupport.endChangeAndSendEvents();
    }
    
    /* Removes every node which is unreachable from the root node. */
    private void removeOrphans() {
        // Without a root no reachability test is done and every node stays.
        if (root == null) {
            return;
        }
        
        // Reachability follows edges in both directions, so a node with only an edge into the
        // root's component still counts as reachable.
        final Set<Object> reachable = new NodeCollector().collect(root);
        
        // Removal goes through the key-set iterator because the map is changed while it is being
        // walked.
        for (Iterator<Object> it = nodesAndEdges.keySet().iterator(); it.hasNext();) {
            if (!reachable.contains(it.next())) {
                it.remove();
            }
        }
    }
    
    public boolean contains(Object node) {
        return nodesAndEdges.containsKey(node);
    }
    
    /*
     * Model data
     * ----------
     * All lookups return copies of the internal sets.
     */
    
    public Set<? extends Object> getNodes() {
        // Returns a new set, so callers may change it without touching the model.
        return Sets.newHashSet(nodesAndEdges.keySet());
    }
    
    public Set<? extends GraphEdge> getEdges() {
        final Set<GraphEdge> edges = Sets.newHashSet();
        // Each stored edge sits in its source node's outgoing set, so scanning outgoing sets alone
        // finds every edge; the hash set also drops duplicates.
        for (Edges e : nodesAndEdges.values()) {
            edges.addAll(e.outgoing); // not looking for incoming as they are supposed to be
                                      // duplicated as outgoing on pointed nodes
        }
        return edges;
    }
    
    public Set<? extends GraphEdge> getIncomingEdges(Object node) {
        final Set<GraphEdge> edges = Sets.newHashSet();
        
        final Edges e = nodesAndEdges.get(node);
        if (e != null) {
            edges.addAll(e.incoming);
        }
        
        return edges;
    }
    
    public Set<? extends GraphEdge> getOutgoingEdges(Object node) {
        final Set<GraphEdge> edges = Sets.newHashSet();
        
        final Edges e = nodesAndEdges.get(node);
        if (e != null) {
            edges.addAll(e.outgoing);
        }
        
        return edges;
    }
    
    /**
     * This model has no groups, so every node is reported as ungrouped with no parent.
     */
    public boolean isGroup(Object node) {
        return false;
    }
    
    public Object getParentOf(Object node) {
        return null;
    }
    
    /*
     * Model change
     * ------------
     */
    
    public void addModelListener(GraphModelListener l) {
        eventSupport.addListener(l);
    }
    
    public void removeModelListener(GraphModelListener l) {
        eventSupport.removeListener(l);
    }
    
    public final GraphModelEventSupport getEventSupport() {
        return eventSupport;
    }
    
    /**
     * The outgoing and incoming sets of one node, kept together as the map value.
     */
    private static final class Edges {
        public final Set<GraphEdge> outgoing = Sets.newHashSet();
        public final Set<GraphEdge> incoming = Sets.newHashSet();
    }
    
    /* Collects all node reachable (backward and forward) from the given node. */
    private class NodeCollector {
        
        /**
         * Visited set for the current collect call; a new set is made for each call.
         */
        private Set<Object> nodes;
        
        public Set<Object> collect(Object node) {
            nodes = Sets.newHashSet();
            collectImpl(node);
            return nodes;
        }
        
        private void collectImpl(Object node) {
            // The visited check stops the recursion on cycles; for example a→b→a visits a, then b,
            // then sees a again and returns.
            if (nodes.contains(node)) {
                return;
            }
            nodes.add(node);
            
            // A node may have no entry, such as a root argument not in the map; it is still
            // counted as reachable itself.
            final Edges edges = nodesAndEdges.get(node);
            if (edges != null) {
                followOutgoingEdges(edges);
                followIncomingEdges(edges);
            }
        }
        
        private void followIncomingEdges(Edges edges) {
            for (GraphEdge e : edges.incoming) {
                collectImpl(e.from());
            }
        }
        
        private void followOutgoingEdges(Edges edges) {
            for (GraphEdge e : edges.outgoing) {
                collectImpl(e.to());
            }
        }
    }
}
