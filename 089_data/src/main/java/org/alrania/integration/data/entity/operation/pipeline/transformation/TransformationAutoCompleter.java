/*
 * Fills in the pipeline once a Transformation activity has content. It runs the inherited source
 * check and then places the Transformation's referenced target into the pipeline. When no Target
 * activity exists and the pipeline ends with a Transformation, it first appends a Target activity.
 */
package org.alrania.integration.data.entity.operation.pipeline.transformation;

import org.alrania.integration.data.entity.IntegrationEntityLookup;
import org.alrania.integration.data.entity.Target;
import org.alrania.integration.data.entity.Transformation;
import org.alrania.integration.data.entity.operation.pipeline.OperationPipeline;
import org.alrania.integration.data.entity.operation.pipeline.OperationPipelineBrowser;
import org.alrania.integration.data.entity.operation.pipeline.PipelineActivity;
import org.alrania.integration.data.entity.operation.pipeline.PipelineActivityType;
import org.alrania.integration.data.entity.operation.pipeline.PipelineAutoCompleter;
import org.alrania.integration.data.entity.operation.pipeline.TargetActivity;

public final class TransformationAutoCompleter extends PipelineAutoCompleter {

	public TransformationAutoCompleter(IntegrationEntityLookup store) {
		super(store);
	}

	@Override
	public void complete(OperationPipeline pipeline, PipelineActivity activity) {
		final TransformationPipelineBrowser browser = new TransformationPipelineBrowser(pipeline);

		final Object tmp = activity.getContent();
		// Covers empty activities and any non-Transformation content. Both return early and leave
		// the pipeline untouched.
		if (!(tmp instanceof Transformation)) {
			return;
		}

		final Transformation entry = (Transformation) tmp;
		checkSource(browser, entry, "Source");
		checkTarget(browser, entry);
	}

	private void checkTarget(
			OperationPipelineBrowser browser,
			Transformation entry) {
		final Target target = lookupTarget(entry.getTargetId());
		// A target id that resolves to nothing leaves the target side of the pipeline as it is.
		if (target != null) {
			if (browser.getTargetActivity() == null) {
				insertTargetActivityIfPossible(browser);
			}

			browser.setTarget(target);
		}
	}

	private void insertTargetActivityIfPossible(
			OperationPipelineBrowser browser) {

		// A Target is appended only directly after a trailing Transformation. A pipeline ending in
		// a Script, for example, gets no new activity here.
		if (browser.getPipeline().getLastActivity().getType() == PipelineActivityType.TRANSFORMATION) {
			browser.getPipeline().insertLast(new TargetActivity("Target"));
		}
	}

}
