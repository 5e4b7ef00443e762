package org.alrania.ui.graph.layout;

import java.util.EventListener;

/**
 * Listener for graph layout changes.
 * 
 * @see GraphLayout
 */
public interface GraphLayoutListener extends EventListener {
    
    /**
     * There has been a change to the graph layout.
     * 
     * @param e - a changed graph layout event
     */
    public void layoutChanged(GraphLayoutEvent e);

    /**
     * The z-order of an item has changed.
     * 
     * @param e - a changed graph layout event
     */
    public void zOrderChanged(GraphLayoutEvent e);

}
