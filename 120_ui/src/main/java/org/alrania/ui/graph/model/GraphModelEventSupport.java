/*
 * Holds a model's listeners and sends them typed model events, either directly through the fire
 * methods or in batches. A batch opens with startChange, which snapshots the model into a
 * GraphModelState on the outermost call, and closes with endChangeAndSendEvents, which on the
 * matching outermost call has that state compute the difference and fire events back through this
 * object. The edge-ordering strategy and the coalescing flag are handed to each new snapshot.
 */
package org.alrania.ui.graph.model;

import com.google.common.base.Function;
import com.google.common.base.Functions;
import com.google.common.base.Preconditions;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.alrania.ui.graph.edge.GraphEdge;

/**
 * Provides event support to a {@link GraphModel} implementation.
 */
public final class GraphModelEventSupport {
    
    private final GraphModel model;
    /**
     * Copy-on-write, so listeners may register or unregister during delivery without disturbing
     * the loop in progress.
     */
    private final List<GraphModelListener> listeners = new CopyOnWriteArrayList<GraphModelListener>();
    
    /**
     * Starts as the identity function, so added edges keep the order the state produces unless a
     * caller replaces it.
     */
    private Function<Iterable<? extends GraphEdge>, Iterable<? extends GraphEdge>> addEdgesOrderingStrategy;
    private GraphModelState modelState;
    /**
     * Nesting depth of open changes; zero means no snapshot is held.
     */
    private int stateChangeRequests;
    private boolean coalesceRemovedNodes;
    /**
     * When set, startChange and endChangeAndSendEvents both return at once, so a start and its end
     * must see the same value for the depth count to balance.
     */
    private boolean blocked;
    
    public GraphModelEventSupport(GraphModel model) {
        this.addEdgesOrderingStrategy = Functions.identity();
        this.coalesceRemovedNodes = true;
        this.model = Preconditions.checkNotNull(model, "model");
    }
    
    public void setBlocked(boolean blocked) {
        this.blocked = blocked;
    }
    
    public void setAddEdgesOrderingStrategy(
            Function<Iterable<? extends GraphEdge>, Iterable<? extends GraphEdge>> s) {
        this.addEdgesOrderingStrategy = Preconditions.checkNotNull(s, "s");
    }
    
    public void setCoalesceRemovedNodes(boolean coalesce) {
        this.coalesceRemovedNodes = coalesce;
    }
    
    /* Starts a (possibly nested) change; events are sent when the outermost change ends. */
    public void startChange() {
        if (blocked) {
            return;
        }
        
        // Only the outermost start takes a snapshot; nested starts just raise the depth, so two
        // nested edits produce one combined diff.
        if (stateChangeRequests == 0) {
            modelState = new GraphModelState(model);
            modelState.setAddEdgesOrderingStrategy(addEdgesOrderingStrategy);
        }
        stateChangeRequests++;
    }
    
    /* Ends a change started with startChange. */
    public void endChangeAndSendEvents() {
        if (blocked) {
            return;
        }
        
        // An end without a matching start fails here, before the depth could go negative.
        Preconditions.checkState(stateChangeRequests > 0, "startChange must be called first");
        stateChangeRequests--;
        if (stateChangeRequests == 0) {
            // The diff is sent only when the outermost change closes, and the snapshot is then
            // dropped so the next batch starts fresh.
            modelState.calculateDiffAndSendEvents(this, coalesceRemovedNodes);
            modelState = null;
        }
    }
    
    public void addListener(GraphModelListener l) {
        listeners.add(l);
    }
    
    public void removeListener(GraphModelListener l) {
        listeners.remove(l);
    }
    
    /**
     * Returns a new array, so changes made to it do not affect the listener list.
     */
    public GraphModelListener[] getAllListeners() {
        return listeners.toArray(new GraphModelListener[listeners.size()]);
    }
    
    public void fireModelChanged() {
        final GraphModelEvent e = new GraphModelEvent(model);
        for (GraphModelListener l : listeners) {
            l.modelChanged(e);
        }
    }
    
    public void fireModelChanged(GraphModelEvent e) {
        for (GraphModelListener l : listeners) {
            l.modelChanged(e);
        }
    }
    
    public void fireNodeInserted(Object source, Object parent, Object node) {
        // A single node is sent as a one-element list, so listeners handle one and many nodes the
        // same way.
        fireNodesInserted(source, parent, Collections.singletonList(node));
    }
    
    public void fireNodesInserted(Object source,
            Object parent,
            List<?> nodes) {
        final NodesInsertedEvent e = new NodesInsertedEvent(model, source, parent, nodes);
        for (GraphModelListener l : listeners) {
            l.nodesInserted(e);
        }
    }
    
    public void fireNodesInserted(NodesInsertedEvent e) {
        for (GraphModelListener l : listeners) {
            l.nodesInserted(e);
        }
    }
    
    public void fireNodeRemoved(Object node) {
        fireNodesRemoved(Collections.singletonList(node));
    }
    
    public void fireNodesRemoved(List<? extends Object> nodes) {
        fireNodesRemoved(new NodesRemovedEvent(model, nodes));
    }
    
    public void fireNodesRemoved(NodesRemovedEvent e) {
        for (GraphModelListener l : listeners) {
            l.nodesRemoved(e);
        }
    }
    
    public void fireNodesConnected(GraphEdge edge) {
        fireNodesConnected(new NodesConnectedEvent(model, edge));
    }
    
    public void fireNodesConnected(NodesConnectedEvent e) {
        for (GraphModelListener l : listeners) {
            l.nodesConnected(e);
        }
    }
    
    public void fireNodesDisconnected(GraphEdge edge) {
        fireNodesDisconnected(new NodesDisconnectedEvent(model, edge));
    }
    
    public void fireNodesDisconnected(NodesDisconnectedEvent e) {
        for (GraphModelListener l : listeners) {
            l.nodesDisconnected(e);
        }
    }
    
    public void fireNodeChanged(Object node) {
        fireNodeChanged(new NodeChangedEvent(model, node));
    }
    
    public void fireNodeChanged(NodeChangedEvent e) {
        for (GraphModelListener l : listeners) {
            l.nodeChanged(e);
        }
    }
}
