/*
 * Refuses any removal from a script pipeline that holds exactly one Script, so this policy never
 * lets such a pipeline lose its last script.
 */
package org.alrania.integration.data.entity.operation.pipeline.script;

import org.alrania.integration.data.entity.operation.pipeline.ActivityRemovingPolicy;
import org.alrania.integration.data.entity.operation.pipeline.OperationPipeline;
import org.alrania.integration.data.entity.operation.pipeline.PipelineActivity;
import org.alrania.integration.data.entity.operation.pipeline.PipelineActivityCounter;
import org.alrania.integration.data.entity.operation.pipeline.RemoveActivityVetoException;

public final class ScriptRemovingPolicy implements ActivityRemovingPolicy {

	private final OperationPipeline pipeline;

	public ScriptRemovingPolicy(OperationPipeline pipeline) {
		this.pipeline = pipeline;
	}

	@Override
	public void checkRemovalAllowed(PipelineActivity activity) throws RemoveActivityVetoException {
		// The activity argument is not examined, and only the script count decides. For example,
		// with two Scripts either may go, but the remaining one then cannot be removed.
		if (isLastScript()) {
			throw new RemoveActivityVetoException(
				"The last Script cannot be removed from a script operation");
		}
	}

	private boolean isLastScript() {
		return PipelineActivityCounter.countScripts(pipeline) == 1;
	}

}
