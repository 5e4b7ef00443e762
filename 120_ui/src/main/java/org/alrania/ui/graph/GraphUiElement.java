package org.alrania.ui.graph;

import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;

/**
 * Anything drawn in a graph that reacts to the mouse. A true result from handleMouseEvent tells
 * the caller to repaint.
 */
public interface GraphUiElement {
    /**
     * Gives the  UiElement a chance to handle the MouseEvent.
     * 
     * @param event
     * @return true if the UiElement needs a refresh as a result of the MouseEvent. Otherwise returns false
     */
    boolean handleMouseEvent(MouseEvent event);
    
    /**
     * Returns the tool tip for the specified MouseEvent.
     * 
     * @param event
     * @return the tool tip for the MouseEvent. Can be null
     */
    String getToolTipText(MouseEvent event);

    /**
     * Checks if the UiElement contains the specified Point. Returns true if the UiElement contains the Point otherwise, false.
     * 
     * @param point
     * @return true if the UiElement contains the Point. Otherwise, false
     */
    boolean containsPoint(Point2D point);
}
