package org.alrania.ui.graph.layout;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.List;

/**
 * Delivered by a {@link GraphLayout} upon a change to its rendering (not semantic) layout. Attempts
 * to provide which nodes are affected by the change (may be empty if unknown or change affects the
 * overall graph).
 */
public class GraphLayoutEvent extends EventObject {
    
    private final List<Object> nodes;
    
    public GraphLayoutEvent(GraphLayout layout) {
        super(layout);
        this.nodes = new ArrayList<Object>();
    }
    
    public GraphLayoutEvent(GraphLayout layout, List<?> nodes) {
        super(layout);
        // Copies the caller's list so later changes to it do not alter the event; a null list
        // throws NullPointerException here.
        this.nodes = new ArrayList<Object>(nodes);
    }
    
    @Override
    public GraphLayout getSource() {
        return (GraphLayout)super.getSource();
    }
    
    /**
     * @return a list of nodes affected by this event or an empty list if undefined
     */
    public List getNodes() {
        // Returns a fresh copy each call, so one listener cannot change what others see.
        return new ArrayList<Object>(nodes);
    }
    
}
