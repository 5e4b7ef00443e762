package org.alrania.ui.graph;

import java.util.EventListener;

/**
 * A selection listener for Graphs
 *
 */
public interface GraphSelectionListener extends EventListener {

    /**
     * Notifies this listener about its delivered event.
     *
     * @param evt the event to notify this listener about
     */
    void selectionChanged(GraphSelectionEvent evt);
}
