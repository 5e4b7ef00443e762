/*
 * Callbacks fired with a PipelineActivityEvent when an activity's content, or the activity object
 * itself, changes.
 */
package org.alrania.integration.data.entity.operation.pipeline;

import java.util.EventListener;

public interface PipelineActivityListener extends EventListener {

    void contentChanged(PipelineActivityEvent event);
    void activityObjectChanged(PipelineActivityEvent event);
}
