/*
 * Locates the parts of a function call pipeline. The call activity is the first activity of the
 * given activity class, the request is the nearest TransformationActivity before it, and the
 * response is the next one after it. Getters return null when a request or response activity is
 * absent. The setters write into the located activity, so it must exist. Compatibility with an
 * entity type is delegated to a predicate supplied by the subclass.
 */
package org.alrania.integration.data.entity.operation.pipeline;

import com.google.common.base.Predicate;

import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.entity.Transformation;
import org.alrania.integration.data.function.Function;

/**
 * Browses a function call pipeline. The request is the closest transformation before the function
 * call activity, the response is the next transformation after it.
 */
public abstract class FunctionCallPipelineBrowser<T extends IntegrationEntity & Function, A extends EntityActivity<T>>
		extends OperationPipelineBrowser {

	private final Class<T> functionClass;
	private final Class<A> activityClass;

	private final Predicate<EntityType> compatibilityFilter;

	protected FunctionCallPipelineBrowser(OperationPipeline pipeline, Class<T> functionClass,
			Class<A> activityClass, Predicate<EntityType> compatibilityFilter) {
		super(pipeline);
		this.functionClass = functionClass;
		this.activityClass = activityClass;
		this.compatibilityFilter = compatibilityFilter;
	}

	public final boolean isCompatibleWith(EntityType type) {
		return compatibilityFilter.apply(type);
	}

	public final T getFunction() {
		// Reads the content of the first activity of activityClass as functionClass, through the
		// inherited helper.
		return getFirstContent(activityClass, functionClass);
	}

	public final A getFunctionActivity() {
		return getPipeline().getFirstActivityOfType(activityClass);
	}

	public final void setFunction(T function) {
		getFunctionActivity().setContent(function);
	}

	public final Transformation getRequest() {
		TransformationActivity activity = getRequestActivity();
		return activity == null ? null : activity.getContent();
	}

	public final TransformationActivity getRequestActivity() {
		EntityActivity<?> call = getFunctionActivity();
		OperationPipeline pipe = getPipeline();

		// Walks backwards past any activity that is not a TransformationActivity. For source,
		// transformation, call it stops one step back; with only a source before the call it
		// returns null.
		PipelineActivity previous = pipe.getPreviousActivity(call);
		while (previous != null) {
			if (previous instanceof TransformationActivity) {
				return (TransformationActivity) previous;
			} else {
				previous = pipe.getPreviousActivity(previous);
			}
		}

		return null;
	}

	public final void setRequest(Transformation transform) {
		getRequestActivity().setContent(transform);
	}

	public final Transformation getResponse() {
		// Unlike the request, the response comes from the inherited getNextContent and
		// getNextActivity helpers, starting from the call activity.
		return getNextContent(getFunctionActivity(), TransformationActivity.class,
				Transformation.class);
	}

	public final TransformationActivity getResponseActivity() {
		return getNextActivity(getFunctionActivity(), TransformationActivity.class);
	}

	public final void setResponse(Transformation transform) {
		getResponseActivity().setContent(transform);
	}
}
