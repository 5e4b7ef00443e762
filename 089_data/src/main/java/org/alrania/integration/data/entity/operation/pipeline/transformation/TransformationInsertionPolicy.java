/*
 * Defines the allowed order of activities in a transformation pipeline as a small state machine of
 * ActivityChecker objects handed to the rule-based base class. Each checker says which types may
 * come next and which checker follows each type. The accepted order is: any Scripts, an optional
 * Source, any Scripts, one Transformation, any Scripts, an optional Target, any Scripts. Further
 * consecutive Transformations are accepted only when the chain flag is on.
 */
package org.alrania.integration.data.entity.operation.pipeline.transformation;

import com.google.common.collect.ImmutableSet;

import org.alrania.integration.data.entity.operation.pipeline.OperationPipeline;
import org.alrania.integration.data.entity.operation.pipeline.PipelineActivityType;
import org.alrania.integration.data.entity.operation.pipeline.RuleBasedActivityInsertionPolicy;

public final class TransformationInsertionPolicy extends RuleBasedActivityInsertionPolicy {

	// Chained transformations are only allowed when the "AllowTransformationChains"
	// system property is set to true.
	private static boolean TRANSFORMATION_CHAINS_ENABLED = Boolean.getBoolean("AllowTransformationChains");

	public TransformationInsertionPolicy(final OperationPipeline pipeline) {
		super(pipeline);
	}

	@Override
	protected Iterable<PipelineActivityType> getCandidates() {
		// Lists every type a transformation pipeline may contain. The checkers below narrow which
		// type is allowed at each point.
		return ImmutableSet.of(
				PipelineActivityType.SCRIPT,
				PipelineActivityType.SOURCE,
				PipelineActivityType.TRANSFORMATION,
				PipelineActivityType.TARGET);
	}

	@Override
	protected ActivityChecker getRule() {
		// Every call starts a walk at a new StartChecker. The checkers keep no state of their own.
		return new StartChecker();
	}

	private static class StartChecker implements ActivityChecker {

		@Override
		public boolean accepts(PipelineActivityType type) {
			return type == PipelineActivityType.SCRIPT ||
				type == PipelineActivityType.SOURCE ||
				type == PipelineActivityType.TRANSFORMATION;
		}

		@Override
		public ActivityChecker next(PipelineActivityType type) {
			// next assumes accepts returned true for the same type. The trailing exception is
			// reached only with assertions off, for example when a Target is passed here.
			assert (accepts(type));
			if (type == PipelineActivityType.SCRIPT) {
				return this;
			}

			if (type == PipelineActivityType.SOURCE) {
				return new PostSourceChecker();
			}

			if (type == PipelineActivityType.TRANSFORMATION) {
				return new TransformationChainChecker();
			}

			throw new RuntimeException("Unexpected type: " + type);
		}

	}

	/**
	 * Reached after the Source. A second Source or a Target is refused until a Transformation has
	 * appeared.
	 */
	private static class PostSourceChecker implements ActivityChecker {

		@Override
		public boolean accepts(PipelineActivityType type) {
			return type == PipelineActivityType.SCRIPT ||
				type == PipelineActivityType.TRANSFORMATION;
		}

		@Override
		public ActivityChecker next(PipelineActivityType type) {
			assert (accepts(type));
			if (type == PipelineActivityType.SCRIPT) {
				return this;
			}

			if (type == PipelineActivityType.TRANSFORMATION) {
				return new TransformationChainChecker();
			}

			throw new RuntimeException("Unexpected type: " + type);
		}
	}

	/**
	 * Reached right after a Transformation. Example: Source, Transformation, Script moves the walk
	 * to PreTargetChecker, where a further Transformation is refused even with chains enabled.
	 */
	private static class TransformationChainChecker implements ActivityChecker {

		@Override
		public boolean accepts(PipelineActivityType type) {
			return type == PipelineActivityType.SCRIPT ||
				type == PipelineActivityType.TARGET ||
				(TRANSFORMATION_CHAINS_ENABLED && type == PipelineActivityType.TRANSFORMATION);
		}

		@Override
		public ActivityChecker next(PipelineActivityType type) {
			assert (accepts(type));

			if (type == PipelineActivityType.TARGET) {
				return new PostTargetChecker();
			}

			if (type == PipelineActivityType.SCRIPT) {
				return new PreTargetChecker();
			}

			if (type == PipelineActivityType.TRANSFORMATION) {
				return this;
			}

			throw new RuntimeException("Unexpected type: " + type);
		}

	}

	/**
	 * Covers Scripts between the Transformation and the Target. Only a Target leaves this state.
	 */
	private static class PreTargetChecker implements ActivityChecker {

		@Override
		public boolean accepts(PipelineActivityType type) {
			return type == PipelineActivityType.SCRIPT ||
				type == PipelineActivityType.TARGET;
		}

		@Override
		public ActivityChecker next(PipelineActivityType type) {
			assert (accepts(type));

			if (type == PipelineActivityType.SCRIPT) {
				return this;
			}

			if (type == PipelineActivityType.TARGET) {
				return new PostTargetChecker();
			}

			throw new RuntimeException("Unexpected type: " + type);
		}

	}

	/**
	 * After the Target only Scripts may follow, and the state never changes again.
	 */
	private static class PostTargetChecker implements ActivityChecker {

		@Override
		public boolean accepts(PipelineActivityType type) {
			return type == PipelineActivityType.SCRIPT;
		}

		@Override
		public ActivityChecker next(PipelineActivityType type) {
			assert (accepts(type));
			return this;
		}

	}


}
