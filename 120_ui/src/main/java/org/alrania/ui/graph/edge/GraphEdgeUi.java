package org.alrania.ui.graph.edge;

import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;

import org.alrania.ui.graph.GraphUiElement;

/**
 * An UiElement, which represents an edge as a visual element in a Graph.
 * 
 */
public interface GraphEdgeUi extends GraphUiElement {
    /**
     * The model edge this element draws. Listeners are told about layout changes and state changes
     * through separate callbacks.
     */
    GraphEdge getEdge();
    
    /**
     * @see GraphUiElement
     */
    @Override
    boolean containsPoint(Point2D point);

    /**
     * @see GraphUiElement
     */
    @Override
    boolean handleMouseEvent(MouseEvent event);

    /**
     * Adds a listener that gets notified when the internal state of the edge changed.
     * 
     * @param listener
     */
    void addGraphEdgeListener(GraphEdgeListener listener);

    /**
     * Removes a listener added before, see {@link #addGraphEdgeListener(GraphEdgeListener)}
     * 
     * @param listener
     */
    void removeGraphEdgeListener(GraphEdgeListener listener);
}
