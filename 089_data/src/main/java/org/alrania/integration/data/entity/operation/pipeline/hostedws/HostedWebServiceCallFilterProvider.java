/*
 * Builds filters for a hosted web service pipeline. A filter accepts only web service calls whose
 * input structure equals the first transformation's input, or any call while no first
 * transformation is set.
 */
package org.alrania.integration.data.entity.operation.pipeline.hostedws;

import com.google.common.base.Preconditions;

import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.entity.Transformation;
import org.alrania.integration.data.entity.WebServiceCall;
import org.alrania.integration.data.entity.operation.HostedWebServiceOperationType;
import org.alrania.integration.data.entity.operation.pipeline.OperationPipeline;
import org.alrania.integration.data.entity.operation.pipeline.PipelineActivity;
import org.alrania.integration.data.entity.operation.pipeline.filter.EntityFilterProvider;
import org.alrania.integration.data.functors.EntityFilter;

public final class HostedWebServiceCallFilterProvider implements
		EntityFilterProvider<WebServiceCall> {

	private final OperationPipeline pipeline;

	public HostedWebServiceCallFilterProvider(final OperationPipeline pipeline) {
		// Any other pipeline type fails with IllegalArgumentException; a null pipeline throws
		// NullPointerException at getType before the check.
		Preconditions.checkArgument(pipeline.getType() == HostedWebServiceOperationType.TYPE,
				"The pipeline must be a hosted web service");

		this.pipeline = pipeline;
	}

	@Override
	public EntityFilter getFilter(final PipelineActivity<WebServiceCall> content) {
		return new FilterImpl(this.pipeline);
	}

	private static class FilterImpl implements EntityFilter {
		private final HostedWebServicePipelineBrowser browser;

		public FilterImpl(final OperationPipeline pipeline) {
			this.browser = new HostedWebServicePipelineBrowser(pipeline);
		}

		@Override
		public boolean apply(final IntegrationEntity entity) {
			// Entities that are not web service calls, null included, are always rejected.
			if (!(entity instanceof WebServiceCall)) {
				return false;
			}

			return isMatchWithFirstTransformation((WebServiceCall) entity);
		}

		private boolean isMatchWithFirstTransformation(final WebServiceCall call) {
			final Transformation firstTransformation = this.browser.getFirstTransformation();
			// With no first transformation every call passes; otherwise a call taking structure A
			// passes only if the first transformation also takes A.
			return firstTransformation == null
					|| call.getInputStructure()
							.equals(firstTransformation.getInputStructure());
		}

	}

}
