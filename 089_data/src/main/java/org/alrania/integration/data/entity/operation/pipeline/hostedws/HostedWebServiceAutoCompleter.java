/*
 * Fills in a hosted web service pipeline once its first transformation is set. It reads that
 * transformation's input structure and, when it is a web service request structure, looks up the
 * matching call and stores it in the call activity if that is still empty. It then removes the
 * second transformation when the first already produces the call's output. Each completion builds
 * a fresh HostedWebServicePipelineBrowser over the pipeline.
 */
package org.alrania.integration.data.entity.operation.pipeline.hostedws;

import org.alrania.integration.data.entity.IntegrationEntityLookup;
import org.alrania.integration.data.entity.Transformation;
import org.alrania.integration.data.entity.WebServiceCall;
import org.alrania.integration.data.entity.operation.pipeline.OperationPipeline;
import org.alrania.integration.data.entity.operation.pipeline.PipelineActivity;
import org.alrania.integration.data.entity.operation.pipeline.PipelineAutoCompleter;
import org.alrania.integration.data.entity.operation.pipeline.TransformationActivity;
import org.alrania.integration.data.structure.DataStructure;
import org.alrania.integration.data.structure.WebServiceRequestStructure;

public final class HostedWebServiceAutoCompleter extends PipelineAutoCompleter {

	public HostedWebServiceAutoCompleter(final IntegrationEntityLookup lookup) {
		super(lookup);
	}

	@Override
	public void complete(final OperationPipeline pipeline, final PipelineActivity activity) {
		final HostedWebServicePipelineBrowser browser =
				new HostedWebServicePipelineBrowser(pipeline);
		// Identity check: only the first transformation activity triggers completion, so any other
		// activity, a later transformation included, is ignored.
		if (activity != browser.getFirstTransformationActivity()) {
			return;
		}

		final Transformation content = (Transformation) activity.getContent();
		if (content == null) {
			return;
		}

		final DataStructure inputStructure = content.getInputStructure();
		// The instanceof test also rejects a null input structure.
		if (!(inputStructure instanceof WebServiceRequestStructure)) {
			return;
		}

		final WebServiceCall call = lookupWsCall(
				((WebServiceRequestStructure) inputStructure).getFunctionCallId());
		// An already set call is kept; only an empty call activity is filled from the lookup.
		if (browser.getWebServiceCall() == null) {
			browser.setWebServiceCall(call);
		}

		// Runs even when a call was already set, and compares against the looked-up call rather
		// than the stored one.
		removeSecondTransformationIfNotNeeded(pipeline, browser, content, call);
	}

	private void removeSecondTransformationIfNotNeeded(final OperationPipeline pipeline,
			final HostedWebServicePipelineBrowser browser, final Transformation transformation,
			final WebServiceCall call) {

		if (isTransformationSelfContained(transformation, call)) {
			removeSecondTransformation(pipeline, browser);
		}
	}

	private boolean isTransformationSelfContained(final Transformation transformation,
			final WebServiceCall call) {

		// Equal output structures mean the first transformation already yields the web service
		// response by itself, so the second one is redundant.
		return call.getOutputStructure().equals(transformation.getOutputStructure());
	}

	private void removeSecondTransformation(final OperationPipeline pipeline,
			final HostedWebServicePipelineBrowser browser) {

		final TransformationActivity secondTransformation =
				browser.getSecondTransformationActivity();

		if (secondTransformation != null) {
	        pipeline.removeActivity(secondTransformation);
		}
	}

}
