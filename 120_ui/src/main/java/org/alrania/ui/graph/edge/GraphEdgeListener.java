package org.alrania.ui.graph.edge;

import java.util.EventListener;

/**
 * This listener gets notified as soon as a {@link GraphEdgeUi} internal state changes.
 * 
 */
public interface GraphEdgeListener extends EventListener {
    /**
     * Called when the layout of the {@link GraphEdgeUi} changed
     * @param event
     */
    void edgeLayoutChanged(GraphEdgeEvent event);

    /**
     * Called when the state of the {@link GraphEdgeUi} changed
     */
    void edgeStateChanged(GraphEdgeEvent event);
}
