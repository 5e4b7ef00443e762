/*
 * Base event that carries the OperationPipeline which raised it; the inserted and removed activity
 * events extend it.
 */
package org.alrania.integration.data.entity.operation.pipeline.event;

import java.util.EventObject;

import org.alrania.integration.data.entity.operation.pipeline.OperationPipeline;

@SuppressWarnings({ "serial" })
public class OperationPipelineEvent extends EventObject {

	public OperationPipelineEvent(final OperationPipeline source) {
		super(source);
	}

	// Narrows EventObject's return type; the cast holds because the only constructor accepts an
	// OperationPipeline.
	@Override
	public final OperationPipeline getSource() {
		return (OperationPipeline) super.getSource();
	}

}
