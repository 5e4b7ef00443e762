/*
 * Event passed to PipelineActivityListener callbacks, carrying the changed activity as its source
 * and, optionally, the underlying property change.
 */
package org.alrania.integration.data.entity.operation.pipeline;

import java.beans.PropertyChangeEvent;
import java.util.EventObject;

public class PipelineActivityEvent extends EventObject {

    private final PropertyChangeEvent propChangeEvent;

    /**
     * Creates an event with no property change, so getChange returns null for it.
     */
    public PipelineActivityEvent(PipelineActivity activity) {
        this(activity, null);
    }
    
    public PipelineActivityEvent(PipelineActivity activity, PropertyChangeEvent propChangeEvent) {
        super(activity);
        this.propChangeEvent = propChangeEvent;
    }
    
    @Override
    public PipelineActivity getSource() {
        return (PipelineActivity) super.getSource();
    }
    
    public PropertyChangeEvent getChange() {
        return propChangeEvent;
    }
}
