/*
 * Validates a script pipeline by checking that its activities each hold a script. It records at
 * most one fatal message however many activities are empty.
 */
package org.alrania.integration.data.entity.operation.pipeline.script;

import org.alrania.integration.data.entity.Operation;
import org.alrania.integration.data.entity.operation.pipeline.OperationPipeline;
import org.alrania.integration.data.entity.operation.pipeline.OperationPipelineValidator;
import org.alrania.integration.data.entity.operation.pipeline.PipelineActivity;
import org.alrania.integration.data.entity.operation.pipeline.PipelineActivityType;
import org.alrania.integration.data.validation.ValidationMessageCollector;

public final class ScriptPipelineValidator extends OperationPipelineValidator {

	public ScriptPipelineValidator(final Operation operation, OperationPipeline pipeline, ValidationMessageCollector collector) {
		super(operation, pipeline, collector);
	}

	@Override
	public void validate() {
		for (final PipelineActivity activity : pipeline.getActivities()) {
			// The type check runs only when assertions are enabled. Without assertions, non-Script
			// activities are checked for emptiness the same way.
			assert (activity.getType() == PipelineActivityType.SCRIPT) :
				"I'm expecting nothing but Script activities in an " +
				OperationPipeline.class.getSimpleName() + " of type Script";
			
			if (activity.isEmpty()) {
				fatal("No script specified");
				// Stops at the first empty activity. For example, two empty Scripts give one
				// message, not two.
				break;
			}
		}
	}
}
