package org.alrania.ui.graph.layout;

import org.alrania.ui.graph.model.GraphModelEvent;
import org.alrania.ui.graph.model.NodesConnectedEvent;
import org.alrania.ui.graph.model.NodesInsertedEvent;
import org.alrania.ui.graph.model.NodesRemovedEvent;

/**
 * Encapsulates data about how nodes in a {@link org.alrania.ui.graph.model.GraphModel} are arranged
 * and allows changing this arrangement programmatically.
 */
public interface GraphLayout {
    
    /**
     * Returns a memento for the current state of the graph layout. A memento is a snapshot with the
     * power to restore the graph layout to the state at which the memento was created.
     * 
     * @see GraphLayoutMemento#restore()
     */
    GraphLayoutMemento getMemento();
    
    /**
     * Adds the given listener to this layout's set of listeners.
     * 
     * @see #removeGraphLayoutListener(GraphLayoutListener)
     */
    void addGraphLayoutListener(GraphLayoutListener l);
    
    /**
     * Removes the given listener from this layout's set of listeners.
     * 
     * @see #addGraphLayoutListener(GraphLayoutListener)
     */
    void removeGraphLayoutListener(GraphLayoutListener l);
    
    // following methods define+encapsulate the interaction between the layout and the model
    // denoting the bidirectional nature of their relationship
    
    /**
     * Serves as a notification to the layout that the structure of the data model it refers to has
     * changed drastically.
     */
    void dataModelChanged(GraphModelEvent e);
    
    /**
     * Serves as a notification to the layout that the corresponding data model's nodes have been
     * inserted.
     */
    void nodesInserted(NodesInsertedEvent e);
    
    /**
     * Serves as a notification to the layout that the corresponding data model's nodes have been
     * removed.
     */
    void nodesRemoved(NodesRemovedEvent e);
    
    /**
     * Serves as a notification to the layout that the corresponding data model's nodes have been
     * connected.
     */
    void nodesConnected(NodesConnectedEvent e);
    
}
