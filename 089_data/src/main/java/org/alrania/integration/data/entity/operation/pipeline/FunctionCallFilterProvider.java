/*
 * Supplies the filter used when choosing a function for the call activity. An entity passes only
 * if it is a Function whose input structure equals the request transformation's output structure,
 * and whose output structure equals the response transformation's input structure. The request and
 * response are read through the shared browser each time apply runs, so the filter reflects the
 * pipeline at that moment.
 */
package org.alrania.integration.data.entity.operation.pipeline;

import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.entity.Transformation;
import org.alrania.integration.data.entity.operation.pipeline.filter.EntityFilterProvider;
import org.alrania.integration.data.function.Function;
import org.alrania.integration.data.functors.EntityFilter;

/**
 * Provides the filter for the insertion of the function call into a given slot.
 */
public final class FunctionCallFilterProvider<E extends IntegrationEntity, T extends EntityActivity<E>>
		implements EntityFilterProvider<E> {

	private final FunctionCallPipelineBrowser<?, T> browser;

	public FunctionCallFilterProvider(FunctionCallPipelineBrowser<?, T> browser) {
		this.browser = browser;
	}

	@Override
	public EntityFilter getFilter(PipelineActivity<E> source) {
		// A new filter is made on each call, but all of them read the same browser.
		return new FilterImpl(browser);
	}

	private static class FilterImpl implements EntityFilter {

		private final FunctionCallPipelineBrowser<?, ?> browser;

		public FilterImpl(FunctionCallPipelineBrowser<?, ?> browser) {
			this.browser = browser;
		}

		@Override
		public boolean apply(IntegrationEntity entity) {
			// ensure compatibility with transformations
			if (entity instanceof Function) {
				Function function = (Function) entity;
				return isMatchWithRequestTransformation(function)
						&& isMatchWithResponseTransformation(function);
			} else {
				return false;
			}
		}

		private boolean isMatchWithRequestTransformation(Function function) {
			Transformation transformation = browser.getRequest();
			// A missing request imposes no constraint. For example, with no request and a matching
			// response, the function is accepted; with both present, both structures must be
			// equal.
			return transformation == null
					|| function.getInputStructure().equals(transformation.getOutputStructure());
		}

		private boolean isMatchWithResponseTransformation(Function function) {
			Transformation transformation = browser.getResponse();
			return transformation == null
					|| function.getOutputStructure().equals(transformation.getInputStructure());
		}
	}
}
