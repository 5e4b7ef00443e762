/*
 * Callback contract for structural pipeline changes (an activity inserted or removed, or the
 * pipeline changed as a whole), added to the activity callbacks it inherits.
 */
package org.alrania.integration.data.entity.operation.pipeline.event;

import org.alrania.integration.data.entity.operation.pipeline.PipelineActivityListener;

public interface OperationPipelineListener extends PipelineActivityListener {

	void activityInserted(PipelineActivityInsertedEvent event);

	void activityRemoved(PipelineActivityRemovedEvent event);

	void pipelineChanged(OperationPipelineEvent event);

}
