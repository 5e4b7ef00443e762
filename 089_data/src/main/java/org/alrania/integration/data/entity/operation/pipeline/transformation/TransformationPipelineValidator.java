/*
 * Validates a transformation pipeline. A missing Transformation is reported as fatal and ends
 * validation. Otherwise separate validators check the source and the target against the
 * Transformation, sharing one browser over the pipeline.
 */
package org.alrania.integration.data.entity.operation.pipeline.transformation;

import org.alrania.integration.data.entity.Operation;
import org.alrania.integration.data.entity.Transformation;
import org.alrania.integration.data.entity.operation.pipeline.OperationPipeline;
import org.alrania.integration.data.entity.operation.pipeline.OperationPipelineValidator;
import org.alrania.integration.data.validation.ValidationMessageCollector;

public final class TransformationPipelineValidator extends OperationPipelineValidator {

	private final TransformationPipelineBrowser browser;

	public TransformationPipelineValidator(final Operation operation, final OperationPipeline pipeline, 
			ValidationMessageCollector collector) {
		super(operation, pipeline, collector);
	
		// Built once and shared by both sub-validators, so all of them read through the same first
		// Transformation activity.
		this.browser = new TransformationPipelineBrowser(pipeline);
	}

	@Override
	public void validate() {
		final Transformation trn = validateTransformation();
		// Source and target checks need the Transformation, so they are skipped when it is absent.
		// In that case only the fatal message is recorded.
		if (trn != null) {
			validateSource(trn);
			validateTarget(trn);
		}
	}

	private Transformation validateTransformation() {
		final Transformation retval = browser.getTransformation();

		if (retval == null) {
			fatal("No transformation specified");
		}

		return retval;
	}

	private void validateSource(final Transformation trn) {
		final TransformationSourceValidator tsv = new TransformationSourceValidator(browser, trn);
		tsv.run();
	}

	private void validateTarget(final Transformation trn) {
		final TransformationTargetValidator ttv = new TransformationTargetValidator(browser, trn);
		ttv.run();
	}

}
