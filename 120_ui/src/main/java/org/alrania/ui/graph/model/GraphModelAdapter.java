package org.alrania.ui.graph.model;

/**
 * Convenience adapter for simple and direct change handling of a graph model.
 * 
 * @see GraphModel
 */
public abstract class GraphModelAdapter implements GraphModelListener {
    
    /**
     * Every callback is a no-op; subclasses override only the events they handle.
     */
    public void modelChanged(GraphModelEvent e) {}
    
    public void nodesConnected(NodesConnectedEvent e) {}
    
    public void nodesDisconnected(NodesDisconnectedEvent e) {}
    
    public void nodesInserted(NodesInsertedEvent e) {}
    
    public void nodesRemoved(NodesRemovedEvent e) {}
    
    public void nodeChanged(NodeChangedEvent e) {}
    
}
