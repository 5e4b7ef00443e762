/*
 * Supplies the filter for choosing a Transformation in a plain transformation pipeline. A
 * candidate passes when it can read from the pipeline's Source and write to its Target. Every
 * activity gets the same kind of filter. Source and Target are read from the pipeline on each
 * evaluation, so the filter follows later edits, and an absent or empty Source or Target activity
 * imposes no condition.
 */
package org.alrania.integration.data.entity.operation.pipeline.transformation;

import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.entity.Source;
import org.alrania.integration.data.entity.Target;
import org.alrania.integration.data.entity.Transformation;
import org.alrania.integration.data.entity.operation.TransformationOperationType;
import org.alrania.integration.data.entity.operation.pipeline.OperationPipeline;
import org.alrania.integration.data.entity.operation.pipeline.PipelineActivity;
import org.alrania.integration.data.entity.operation.pipeline.SourceActivity;
import org.alrania.integration.data.entity.operation.pipeline.TargetActivity;
import org.alrania.integration.data.entity.operation.pipeline.filter.EntityFilterProvider;
import org.alrania.integration.data.functors.EntityFilter;

public final class TransformationFilterProvider implements EntityFilterProvider<Transformation> {

	private final OperationPipeline pipeline;

	public TransformationFilterProvider(OperationPipeline pipeline) {
		// Checked only when assertions are enabled. It guards against reusing this provider for
		// another operation type.
		assert (pipeline.getType() == TransformationOperationType.TYPE) : "Wrong operation type: " + pipeline.getType();
		this.pipeline = pipeline;
	}

	@Override
	public EntityFilter getFilter(PipelineActivity<Transformation> activity) {
		// The activity argument is not consulted. Each call returns a new filter bound to this
		// provider's pipeline.
		return new FilterImpl();
	}

	private class FilterImpl implements EntityFilter {

		@Override
		public boolean apply(IntegrationEntity input) {
			// Null and non-Transformation entities are rejected.
			if (input instanceof Transformation) {
				return evaluate((Transformation) input);
			}
			return false;
		}

		private boolean evaluate(Transformation candidate) {
			final Source source = getSource();
			if (source != null) {
				if (!candidate.canGetInputFrom(source)) {
					return false;
				}
			}

			final Target target = getTarget();
			if (target != null) {
				if (!candidate.canSendOutputTo(target)) {
					return false;
				}
			}

			// Example: with a Source set and the Target activity empty, canGetInputFrom alone
			// decides the result.
			return true;
		}

		private Source getSource() {
			final SourceActivity firstActivityOfType = pipeline.getFirstActivityOfType(SourceActivity.class);
			if (firstActivityOfType == null || firstActivityOfType.isEmpty()) {
				return null;
			}

			return firstActivityOfType.getContent();
		}

		private Target getTarget() {
			final TargetActivity firstActivityOfType = pipeline.getFirstActivityOfType(TargetActivity.class);
			if (firstActivityOfType == null || firstActivityOfType.isEmpty()) {
				return null;
			}

			return firstActivityOfType.getContent();
		}

	}

}
