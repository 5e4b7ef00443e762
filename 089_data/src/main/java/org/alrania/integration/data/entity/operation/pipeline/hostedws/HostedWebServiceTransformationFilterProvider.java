/*
 * Supplies the filters that decide which Transformation entities may fill the Transformation
 * activities of a hosted web service pipeline. getFilter tells the first Transformation activity
 * from the last by object identity. It returns a filter bound to the web service call found at
 * that moment, and each filter reads the other Transformation from the pipeline every time it
 * runs. A first-slot candidate must take a web service request as input, and must also produce a
 * web service response when it is the only one. A last-slot candidate must produce a response and
 * accept the first one's output.
 */
package org.alrania.integration.data.entity.operation.pipeline.hostedws;

import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.entity.Transformation;
import org.alrania.integration.data.entity.WebServiceCall;
import org.alrania.integration.data.entity.operation.HostedWebServiceOperationType;
import org.alrania.integration.data.entity.operation.pipeline.OperationPipeline;
import org.alrania.integration.data.entity.operation.pipeline.PipelineActivity;
import org.alrania.integration.data.entity.operation.pipeline.TransformationActivity;
import org.alrania.integration.data.entity.operation.pipeline.WebServiceCallActivity;
import org.alrania.integration.data.entity.operation.pipeline.filter.EntityFilterProvider;
import org.alrania.integration.data.functors.EntityFilter;
import org.alrania.integration.data.structure.DataStructureType;

public final class HostedWebServiceTransformationFilterProvider implements
		EntityFilterProvider<Transformation> {

	/**
	 * The filters consult this pipeline. The constructor asserts that it has the hosted web
	 * service operation type, a check made only when assertions are enabled.
	 */
	private final OperationPipeline pipeline;

	public HostedWebServiceTransformationFilterProvider(
			OperationPipeline pipeline) {
		assert (pipeline.getType() == HostedWebServiceOperationType.TYPE) :
				"Wrong operation type: " + pipeline.getType();
		
		this.pipeline = pipeline;
	}

	@Override
	public EntityFilter getFilter(PipelineActivity<Transformation> activity) {
		// The call is captured once here. A filter therefore keeps comparing against this call
		// even if the pipeline's web service call activity changes later.
		final WebServiceCall wsCall = getWebServiceCall();

		// This is an identity comparison. With a single Transformation activity, first and last
		// are the same object, so this branch wins and the single-transformation rules apply.
		if (activity == pipeline.getFirstActivityOfType(TransformationActivity.class)) {
			return new FirstTransformationFilter(wsCall);
		}
		
		if (activity == pipeline.getLastActivityOfType(TransformationActivity.class)) {
			return new SecondTransformationFilter(wsCall);
		}
		
		throw new IllegalArgumentException("entry is not part of this pipeline");
	}

	/**
	 * Returns null when there is no web service call activity or it holds no call. The filters
	 * then skip every comparison against the call.
	 */
	private WebServiceCall getWebServiceCall() {
		final PipelineActivity<WebServiceCall> firstActivityOfType = pipeline.getFirstActivityOfType(WebServiceCallActivity.class);
		if (firstActivityOfType == null || firstActivityOfType.isEmpty()) {
			return null;
		}
		
		return firstActivityOfType.getContent();
	}

	private Transformation getFirstTransformation() {
		final TransformationActivity firstActivityOfType = pipeline.getFirstActivityOfType(TransformationActivity.class);
		if (firstActivityOfType == null || firstActivityOfType.isEmpty()) {
			return null;
		}
		
		return firstActivityOfType.getContent();
	}

	private Transformation getSecondTransformation() {
		final TransformationActivity lastActivityOfType = pipeline.getLastActivityOfType(TransformationActivity.class);
		if (lastActivityOfType == null || lastActivityOfType.isEmpty()) {
			return null;
		}
		
		return lastActivityOfType.getContent();
	}

	/**
	 * True when the first and last Transformation activities are the same object, which also holds
	 * when both lookups give null.
	 */
	private boolean isSingleTransformation() {
		return pipeline.getFirstActivityOfType(TransformationActivity.class) == pipeline.getLastActivityOfType(TransformationActivity.class);
	}

	private class FirstTransformationFilter implements EntityFilter {

		private final WebServiceCall wsCall;

		public FirstTransformationFilter(WebServiceCall wsCall) {
			this.wsCall = wsCall;
		}

		@Override
		public boolean apply(IntegrationEntity entity) {
			if (entity instanceof Transformation) {
				return evaluate((Transformation) entity);
			}
			return false;
		}

		/**
		 * Checks run in a fixed order and the first failure rejects. Null or non-Transformation
		 * entities never reach this method, because apply returns false for them.
		 */
		private boolean evaluate(Transformation candidate) {
			if (wsCall != null) {
				if (!wsCall.getInputStructure().equals(candidate.getInputStructure())) {
					return false;
				}
			}

			final boolean single = isSingleTransformation();
			// With two transformations, the second must accept this candidate's output. For
			// example, a candidate whose input matches the call is still refused if the second
			// rejects its output.
			final Transformation second = single ? null : getSecondTransformation();
			if (second != null) {
				if (!second.acceptsOutputFrom(candidate)) {
					return false;
				}
			}

			if (candidate.getInputStructure().getStructureType() != DataStructureType.WebServiceRequest) {
				return false;
			}

			// A lone transformation spans the whole call. Its output must therefore also match the
			// call's output structure and be a web service response.
			if (single) {
				if (wsCall != null && !wsCall.getOutputStructure().equals(candidate.getOutputStructure())) {
					return false;
				}
				if (candidate.getOutputStructure().getStructureType() != DataStructureType.WebServiceResponse) {
					return false;
				}
			}

			return true;
		}
	}

	/**
	 * Filter for the last Transformation slot, used only when it is a different activity from the
	 * first.
	 */
	private class SecondTransformationFilter implements EntityFilter {

		private final WebServiceCall wsCall;

		public SecondTransformationFilter(WebServiceCall wsCall) {
			this.wsCall = wsCall;
		}

		@Override
		public boolean apply(IntegrationEntity entity) {
			if (entity instanceof Transformation) {
				return evaluate((Transformation) entity);
			}
			return false;
		}

		private boolean evaluate(Transformation candidate) {
			if (wsCall != null) {
				if (!wsCall.getOutputStructure().equals(
						candidate.getOutputStructure())) {
					return false;
				}
			}

			// The first Transformation is read on every evaluation, so later edits to it change
			// results. An empty first activity drops this check.
			final Transformation first = getFirstTransformation();
			if (first != null) {
				if (!candidate.acceptsOutputFrom(first)) {
					return false;
				}
			}

			if (candidate.getOutputStructure().getStructureType() != DataStructureType.WebServiceResponse) {
				return false;
			}

			return true;
		}
	}

}
