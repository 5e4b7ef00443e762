package org.alrania.ui.graph.layout;

/**
 * Captures a snapshot of a graph layout state that can be restored whenever needed.
 * 
 * @see GraphLayout#getMemento()
 */
public interface GraphLayoutMemento {
    
    /**
     * Restores the state captured (as well as related metadata) by this memento.
     */
    void restore();
    
}
