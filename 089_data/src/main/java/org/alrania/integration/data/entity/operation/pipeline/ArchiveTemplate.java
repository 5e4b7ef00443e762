/*
 * Defines the template for the archive operation type, whose activity chain is a source activity
 * followed directly by a target activity.
 */
package org.alrania.integration.data.entity.operation.pipeline;

import org.alrania.integration.data.entity.operation.ArchiveOperationType;

public class ArchiveTemplate extends OperationTemplate {

	public ArchiveTemplate() {
		super(ArchiveOperationType.TYPE);
	}

	@Override
	protected PipelineActivity[] createChain() {
		return new PipelineActivity[] { //
				new SourceActivity("Source"), //
				new TargetActivity("Target") };
	}
}
