package org.alrania.ui.graph.model;

import java.util.EventObject;

/**
 * Delivered by graph models in case its data changes.
 * 
 * @see GraphModelListener
 */
public class GraphModelEvent extends EventObject {
    
    /**
     * Protected, so code outside this package creates these only through subclasses.
     */
    protected GraphModelEvent(GraphModel source) {
        super(source);
    }
    
    @Override
    public GraphModel getSource() {
        return (GraphModel)super.getSource();
    }
    
    /**
     * Overwrites EventObject's source field; getSource returns the new model afterwards.
     */
    public void setSource(GraphModel source) {
        this.source = source;
    }
    
}
