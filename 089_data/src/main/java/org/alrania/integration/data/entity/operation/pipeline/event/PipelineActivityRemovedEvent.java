/*
 * Event for an activity removed from a pipeline, carrying the removed activity alongside the
 * pipeline that is the event source.
 */
package org.alrania.integration.data.entity.operation.pipeline.event;

import org.alrania.integration.data.entity.operation.pipeline.OperationPipeline;
import org.alrania.integration.data.entity.operation.pipeline.PipelineActivity;

@SuppressWarnings({ "serial" })
public final class PipelineActivityRemovedEvent extends OperationPipelineEvent {

    private final PipelineActivity removed;

    // Keeps the removed activity as given; no null check is made here.
    public PipelineActivityRemovedEvent(final OperationPipeline source,
            final PipelineActivity removed) {
        super(source);
        this.removed = removed;
    }

    public final PipelineActivity getRemovedActivity() {
        return this.removed;
    }

}
