/*
 * Keeps the listener list for layout implementations and gives them helpers that wrap nothing, one
 * node or a node list in a GraphLayoutEvent and hand it to each registered listener in turn.
 */
package org.alrania.ui.graph.layout;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Provides support functionality for the implementers of the {@link GraphLayout} interface.
 */
public abstract class AbstractGraphLayout implements GraphLayout {
    
    /**
     * Copy-on-write list, so a listener may add or remove listeners during delivery; each loop
     * walks the snapshot taken when it started.
     */
    private final List<GraphLayoutListener> listeners = new CopyOnWriteArrayList<GraphLayoutListener>();
    
    protected AbstractGraphLayout() {}
    
    public void addGraphLayoutListener(GraphLayoutListener l) {
        listeners.add(l);
    }
    
    public void removeGraphLayoutListener(GraphLayoutListener l) {
        listeners.remove(l);
    }
    
    protected void fireLayoutChanged() {
        fireLayoutChanged(new GraphLayoutEvent(this));
    }
    
    /**
     * Wraps the single node in a one-element list, so listeners get the same list form as for
     * multi-node changes.
     */
    protected void fireLayoutChanged(Object node) {
        List nodes = new ArrayList();
        nodes.add(node);
        fireLayoutChanged(nodes);
    }
    
    protected void fireLayoutChanged(List nodes) {
        fireLayoutChanged(new GraphLayoutEvent(this, nodes));
    }
    
    protected void fireLayoutChanged(GraphLayoutEvent e) {
        for (GraphLayoutListener l : listeners) {
            l.layoutChanged(e);
        }
    }
    
    /**
     * Z-order events carry no node list, so their getNodes returns an empty list.
     */
    protected void fireZOrderChanged() {
        GraphLayoutEvent e = new GraphLayoutEvent(this);
        for (GraphLayoutListener l : listeners) {
            l.zOrderChanged(e);
        }
    }
    
}
