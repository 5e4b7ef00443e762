/*
 * Contract for the pluggable strategies that TransformationToOperationFactory tries in order.
 * isSupported guards createPipeline, which is called only after it returns true.
 */
package org.alrania.integration.client.ui.interchange.entity;

import org.alrania.integration.data.entity.IntegrationEntityLookup;
import org.alrania.integration.data.entity.Transformation;
import org.alrania.integration.data.entity.operation.pipeline.OperationPipeline;

public interface TransformationToOperationPipelineFactory {
	boolean isSupported(Transformation transformation);
	OperationPipeline createPipeline(Transformation transformation, IntegrationEntityLookup itemLookup);
}
