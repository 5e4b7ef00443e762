/*
 * Gives typed access to the Transformation activity of a pipeline. Every method works on the first
 * Transformation activity only, so later links of a chain are not reached.
 */
package org.alrania.integration.data.entity.operation.pipeline.transformation;

import org.alrania.integration.data.entity.Transformation;
import org.alrania.integration.data.entity.operation.pipeline.OperationPipeline;
import org.alrania.integration.data.entity.operation.pipeline.OperationPipelineBrowser;
import org.alrania.integration.data.entity.operation.pipeline.TransformationActivity;

public final class TransformationPipelineBrowser extends OperationPipelineBrowser {

	public TransformationPipelineBrowser(final OperationPipeline pipeline) {
		super(pipeline);
	}

	public TransformationActivity getTransformationActivity() {
		return getPipeline().getFirstActivityOfType(TransformationActivity.class);
	}

	public Transformation getTransformation() {
		return getFirstContent(TransformationActivity.class, Transformation.class);
	}

	/**
	 * Assumes the pipeline holds a Transformation activity. When the lookup returns null, the
	 * setContent call throws NullPointerException.
	 */
	public void setTransformation(Transformation entry) {
		final TransformationActivity transformationActivity =
			getPipeline().getFirstActivityOfType(TransformationActivity.class);
		transformationActivity.setContent(entry);
	}

}
