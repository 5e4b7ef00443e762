/*
 * Decides which activity types may be inserted into a function call pipeline. Connections with the
 * call activity on either side are decided here. All others are handed to the rule-based parent,
 * together with the candidate types and the starting checker below. The checkers form a state
 * machine over activity types in pipeline order: scripts, an optional source, a request
 * transformation, the call, an optional response transformation, and the target, with scripts
 * allowed only where a checker accepts them.
 */
package org.alrania.integration.data.entity.operation.pipeline;

import com.google.common.collect.ImmutableSet;

/**
 * Insertion policy for operations that call a function. Only scripts can be inserted directly
 * before or after the function call activity.
 */
public final class FunctionCallInsertionPolicy extends RuleBasedActivityInsertionPolicy {

	private final PipelineActivityType functionType;

	public FunctionCallInsertionPolicy(OperationPipeline pipeline, PipelineActivityType function) {
		super(pipeline);
		this.functionType = function;
	}

	@Override
	public ImmutableSet<PipelineActivityType> getAllowedActivities(ActivityConnection connection) {
		// Next to the call, only a script may be inserted, and only where the 'from' side is empty
		// or already a script, or is the call itself and the chain rules accept a script there.
		// For example, nothing may go between a transformation and the call.
		if (isConnectedToTheFunction(connection)) {
			// The parent is consulted only when 'from' is the call. So for call → null, SCRIPT is
			// offered only if the chain rules accept a script at that point.
			if (connection.getFrom() == null || connection.getFrom() instanceof ScriptActivity
					|| (isFunctionCall(connection.getFrom())
							&& super.getAllowedActivities(connection).contains(PipelineActivityType.SCRIPT))) {
				return ImmutableSet.<PipelineActivityType> of(PipelineActivityType.SCRIPT);
			} else {
				return ImmutableSet.of();
			}
		}
		// Connections away from the call, such as source → transformation, are decided purely by
		// the chain rules.
		return super.getAllowedActivities(connection);
	}

	@Override
	protected Iterable<PipelineActivityType> getCandidates() {
		// Only these three types are given to the parent as candidates; transformations and the
		// call type are not among them.
		return ImmutableSet.of( //
				PipelineActivityType.SCRIPT, //
				PipelineActivityType.SOURCE, //
				PipelineActivityType.TARGET);
	}

	@Override
	protected ActivityChecker getRule() {
		// Checkers hold at most the call type and no per-pipeline state, so a fresh start checker
		// can be handed out each time.
		return new StartChecker(functionType);
	}

	private boolean isConnectedToTheFunction(ActivityConnection connection) {
		return isFunctionCall(connection.getFrom()) || isFunctionCall(connection.getTo());
	}

	private boolean isFunctionCall(PipelineActivity activity) {
		// The match is by the configured type, not by class, so any activity of functionType
		// counts as the call.
		return activity != null && activity.getType() == functionType;
	}

	private static class StartChecker implements ActivityChecker {

		private final PipelineActivityType functionType;

		public StartChecker(PipelineActivityType functionType) {
			this.functionType = functionType;
		}

		@Override
		public boolean accepts(PipelineActivityType type) {
			// The chain may begin with a transformation or even with the call itself, skipping the
			// source.
			return type == PipelineActivityType.SCRIPT //
					|| type == PipelineActivityType.SOURCE //
					|| type == PipelineActivityType.TRANSFORMATION //
					|| type == functionType;
		}

		@Override
		public ActivityChecker next(PipelineActivityType type) {
			// Callers must check accepts first. With assertions disabled, an unaccepted type
			// reaches the RuntimeException below.
			assert accepts(type);
			if (type == PipelineActivityType.SCRIPT) {
				return this;
			} else if (type == PipelineActivityType.SOURCE) {
				return new PostSourceChecker(functionType);
			} else if (type == PipelineActivityType.TRANSFORMATION) {
				return new RequestChainChecker(functionType);
			} else if (type == functionType) {
				return new ResponseChainChecker();
			} else {
				throw new RuntimeException("Unexpected type: " + type);
			}
		}
	}

	/**
	 * After a source, a second source and the call are both rejected. The call needs a
	 * transformation between itself and the source.
	 */
	private static class PostSourceChecker implements ActivityChecker {

		private final PipelineActivityType functionType;

		public PostSourceChecker(PipelineActivityType functionType) {
			this.functionType = functionType;
		}

		@Override
		public boolean accepts(PipelineActivityType type) {
			return type == PipelineActivityType.SCRIPT //
					|| type == PipelineActivityType.TRANSFORMATION;
		}

		@Override
		public ActivityChecker next(PipelineActivityType type) {
			assert accepts(type);
			if (type == PipelineActivityType.SCRIPT) {
				return this;
			} else if (type == PipelineActivityType.TRANSFORMATION) {
				return new RequestChainChecker(functionType);
			} else {
				throw new RuntimeException("Unexpected type: " + type);
			}
		}
	}

	private static class RequestChainChecker implements ActivityChecker {

		private final PipelineActivityType functionType;

		public RequestChainChecker(PipelineActivityType functionType) {
			this.functionType = functionType;
		}

		@Override
		public boolean accepts(PipelineActivityType type) {
			// Right after the request transformation only the call is accepted, so not even a
			// script may sit between them.
			return type == functionType;
		}

		@Override
		public ActivityChecker next(PipelineActivityType type) {
			assert accepts(type);
			return new ResponseChainChecker();
		}
	}

	private static class ResponseChainChecker implements ActivityChecker {

		@Override
		public boolean accepts(PipelineActivityType type) {
			// A transformation here is the response. Both script and transformation lead to
			// PreTargetChecker, which accepts no transformation. A response must therefore follow
			// the call directly, and at most one is allowed. For example, call, script,
			// transformation is rejected.
			return type == PipelineActivityType.SCRIPT //
					|| type == PipelineActivityType.TRANSFORMATION
					|| type == PipelineActivityType.TARGET;
		}

		@Override
		public ActivityChecker next(PipelineActivityType type) {
			assert accepts(type);
			if (type == PipelineActivityType.TRANSFORMATION) {
				return new PreTargetChecker();
			} else if (type == PipelineActivityType.TARGET) {
				return new PostTargetChecker();
			} else if (type == PipelineActivityType.SCRIPT) {
				return new PreTargetChecker();
			} else {
				throw new RuntimeException("Unexpected type: " + type);
			}
		}
	}

	private static class PreTargetChecker implements ActivityChecker {

		@Override
		public boolean accepts(PipelineActivityType type) {
			// Scripts repeat here until the target arrives. For example, source, transformation,
			// call, transformation, script, target walks Start → PostSource → RequestChain →
			// ResponseChain → PreTarget → PreTarget → PostTarget.
			return type == PipelineActivityType.SCRIPT //
					|| type == PipelineActivityType.TARGET;
		}

		@Override
		public ActivityChecker next(PipelineActivityType type) {
			assert accepts(type);
			if (type == PipelineActivityType.SCRIPT) {
				return this;
			} else if (type == PipelineActivityType.TARGET) {
				return new PostTargetChecker();
			} else {
				throw new RuntimeException("Unexpected type: " + type);
			}
		}
	}

	private static class PostTargetChecker implements ActivityChecker {

		@Override
		public boolean accepts(PipelineActivityType type) {
			// Only scripts may follow the target, and this checker loops on itself.
			return type == PipelineActivityType.SCRIPT;
		}

		@Override
		public ActivityChecker next(PipelineActivityType type) {
			assert accepts(type);
			return this;
		}
	}
}
