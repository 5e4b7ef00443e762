/*
 * Event for one activity inserted into a pipeline, recording the inserted activity together with
 * the neighbours it was placed between.
 */
package org.alrania.integration.data.entity.operation.pipeline.event;

import org.alrania.integration.data.entity.operation.pipeline.OperationPipeline;
import org.alrania.integration.data.entity.operation.pipeline.PipelineActivity;

@SuppressWarnings({ "serial" })
public final class PipelineActivityInsertedEvent extends OperationPipelineEvent {

	private final PipelineActivity previous;
	private final PipelineActivity next;
	private final PipelineActivity inserted;

	// Stores the three activities exactly as given, with no null checks, so the getters may return
	// null if a caller passed null.
	public PipelineActivityInsertedEvent(final OperationPipeline source,
			final PipelineActivity previous, final PipelineActivity next,
			final PipelineActivity inserted) {

		super(source);
		this.previous = previous;
		this.next = next;
		this.inserted = inserted;
	}

	public PipelineActivity getInsertedActivity() {
		return this.inserted;
	}

	public PipelineActivity getPrevious() {
		return this.previous;
	}

	public PipelineActivity getNext() {
		return this.next;
	}

}
