/*
 * Completes a function call pipeline after an activity's content has been set. For a
 * Transformation, a fresh browser locates the request and response around the call. The function
 * named by the transformation's function call structure becomes the call activity's content, and
 * the source or the target may also be filled from the transformation. For any other Function
 * without its own request transformation, an empty request activity is removed together with the
 * source activity. Content that is neither type, including null, is ignored.
 */
package org.alrania.integration.data.entity.operation.pipeline;

import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.entity.IntegrationEntityId;
import org.alrania.integration.data.entity.IntegrationEntityLookup;
import org.alrania.integration.data.entity.Transformation;
import org.alrania.integration.data.entity.id.TargetId;
import org.alrania.integration.data.function.Function;
import org.alrania.integration.data.structure.DataStructure;
import org.alrania.integration.data.structure.FunctionCallStructure;

/**
 * Helps in making the connection between a function call and a transformation, in the following
 * placements:
 * <ol>
 * <li>Transformation activity -> Call activity
 * <li>Call activity -> Transformation activity
 * </ol>
 * The function call activity is assigned the function referenced by the structure of the
 * transformation.
 */
public final class FunctionCallAutoCompleter<T extends IntegrationEntity & Function> extends
		PipelineAutoCompleter {

	private final Class<T> functionClass;
	private final FunctionCallPipelineBrowserFactory<T, ?> browserFactory;

	public FunctionCallAutoCompleter( //
			Class<T> functionClass, //
			FunctionCallPipelineBrowserFactory<T, ?> browserFactory, //
			IntegrationEntityLookup lookup) {
		super(lookup);
		this.browserFactory = browserFactory;
		this.functionClass = functionClass;
	}

	@Override
	public final void complete(OperationPipeline pipe, PipelineActivity activity) {
		Object content = activity.getContent();
		if (content instanceof Transformation) {
			completeTransformation(pipe, activity, (Transformation) content);
		} else if (content instanceof Function) {
			completeFunction(pipe, (Function) content);
		}
	}

	private void completeTransformation( //
			OperationPipeline pipe, //
			PipelineActivity activity, //
			Transformation transformation) {
		FunctionCallPipelineBrowser<T, ?> browser = browserFactory.createBrowser(pipe);
		checkFunctionCall(transformation, activity, browser);

		if (activity == browser.getRequestActivity()) {
			checkSource(browser, transformation, "Source");
		}
		// The target is taken from the response transformation only while the pipeline has none,
		// so an existing target is never replaced.
		if (browser.getTarget() == null && activity == browser.getResponseActivity()) {
			checkTarget(transformation, browser);
		}
	}

	private void checkFunctionCall( //
			Transformation transformation, //
			PipelineActivity activity, //
			FunctionCallPipelineBrowser<T, ?> browser) {

		// The request feeds the call, so its output structure names the function; the response
		// reads the call's result, so its input structure does. For any other activity, subject
		// stays null and nothing is set.
		DataStructure subject = null;
		if (activity == browser.getRequestActivity()) {
			subject = transformation.getOutputStructure();
		} else if (activity == browser.getResponseActivity()) {
			subject = transformation.getInputStructure();
		}

		if (subject instanceof FunctionCallStructure) {
			FunctionCallStructure functionStructure = (FunctionCallStructure) subject;
			IntegrationEntityId functionId = functionStructure.getFunctionCallId();
			if (functionId != null) {
				T function = lookup(functionId, functionClass);
				// The looked-up function replaces the call activity's content; a missing function
				// id leaves it as it is.
				browser.setFunction(function);
			}
		}
	}

	private void checkTarget(Transformation transform, OperationPipelineBrowser browser) {
		TargetId targetId = transform.getTargetId();
		if (targetId != null) {
			browser.setTarget(lookupTarget(targetId));
		}
	}

	private void completeFunction(OperationPipeline pipe, Function function) {
		// If the function supplies a request transformation, the pipeline is left unchanged.
		if (function.hasRequestTransformation()) {
			return;
		}

		FunctionCallPipelineBrowser<?, ?> browser = browserFactory.createBrowser(pipe);
		TransformationActivity activity = browser.getRequestActivity();
		// Nothing is removed when no transformation activity precedes the call.
		if (activity != null) {
			if (activity.isEmpty()) {
				// the function has no request, so the source and request activities are removed
				pipe.removeActivity(browser.getSourceActivity());
				pipe.removeActivity(activity);
			}
		}
	}
}
