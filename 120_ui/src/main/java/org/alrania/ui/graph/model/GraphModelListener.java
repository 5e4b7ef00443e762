package org.alrania.ui.graph.model;

import java.util.EventListener;

/**
 * Provides direct notification of graph model changes.
 * 
 * @see GraphModel
 */
public interface GraphModelListener extends EventListener {
    
    /**
     * Called if the graph model's nodes and connections change drastically.
     */
    void modelChanged(GraphModelEvent e);
    
    /**
     * Called if the given nodes are now connected in this model.
     */
    void nodesConnected(NodesConnectedEvent e);
    
    /**
     * Called if the given nodes are now disconnected in this model.
     */
    void nodesDisconnected(NodesDisconnectedEvent e);
    
    /**
     * Called if the given nodes were inserted in this model.
     */
    void nodesInserted(NodesInsertedEvent e);
    
    /**
     * Called if the given nodes were removed from this model.
     */
    void nodesRemoved(NodesRemovedEvent e);
    
    /**
     * Called if nodes of this model change.
     */
    void nodeChanged(NodeChangedEvent e);
    
}
