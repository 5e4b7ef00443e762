/*
 * Hook an operation type supplies to configure a newly created transformation from the pipeline
 * and the activity that holds it.
 */
package org.alrania.integration.data.entity.operation;

import org.alrania.integration.data.entity.Transformation;
import org.alrania.integration.data.entity.operation.pipeline.OperationPipeline;
import org.alrania.integration.data.entity.operation.pipeline.PipelineActivity;

public interface NewTransformationPreparer {
	public void prepareTransformation(Transformation transformation, OperationPipeline pipeline, PipelineActivity activity);
}
