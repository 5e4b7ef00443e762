/*
 * Declares how an Operation is turned into an OperationPipeline, given a lookup for resolving
 * entities.
 */
package org.alrania.integration.data.entity.operation.pipeline;

import org.alrania.integration.data.entity.IntegrationEntityLookup;
import org.alrania.integration.data.entity.Operation;

public interface OperationPipelineFactory {

    OperationPipeline createPipeline(Operation operation, IntegrationEntityLookup lookup);
}
