/*
 * Supplies empty, do-nothing bodies for the pipeline and activity listener callbacks, so a
 * subclass only overrides the events it reacts to.
 */
package org.alrania.integration.data.entity.operation.pipeline.event;

import org.alrania.integration.data.entity.operation.pipeline.PipelineActivityEvent;

/**
 * Abstract although it declares no abstract method, so it is only used through a subclass.
 */
public abstract class OperationPipelineAdapter implements OperationPipelineListener {

	@Override
	public void activityInserted(final PipelineActivityInsertedEvent event) {
	}

	@Override
	public void activityRemoved(final PipelineActivityRemovedEvent event) {
	}

	@Override
	public void pipelineChanged(final OperationPipelineEvent event) {
	}

	@Override
	public void activityObjectChanged(final PipelineActivityEvent event) {
	}

	@Override
	public void contentChanged(final PipelineActivityEvent event) {
	}

}
