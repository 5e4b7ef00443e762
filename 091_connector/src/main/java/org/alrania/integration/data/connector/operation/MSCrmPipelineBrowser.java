package org.alrania.integration.data.connector.operation;

import org.alrania.integration.data.connector.MSCrmFunction;
import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.EntityTypeFilters;
import org.alrania.integration.data.entity.operation.pipeline.FunctionCallPipelineBrowser;
import org.alrania.integration.data.entity.operation.pipeline.OperationPipeline;

/**
 * Supports browsing the pipeline of a Microsoft Dynamics CRM operation. Only
 * Microsoft Dynamics CRM functions can be browsed.
 */
public final class MSCrmPipelineBrowser extends FunctionCallPipelineBrowser<MSCrmFunction, MSCrmFunctionActivity> {

    /**
     * Creates a Microsoft Dynamics CRM pipeline browser for a pipeline.
     * 
     * @param operationPipeline
     *              the pipeline of an operation
     */
    public MSCrmPipelineBrowser(OperationPipeline operationPipeline) {
        // Only create, update and delete CRM functions pass this filter. The three types are
        // listed here by hand, apart from MSCrmFunction.allTypes() used by MSCrmOperationType.
        super(
                operationPipeline,
                MSCrmFunction.class,
                MSCrmFunctionActivity.class,
                EntityTypeFilters.oneOf(
                        EntityType.MSCrmCreate,
                        EntityType.MSCrmUpdate,
                        EntityType.MSCrmDelete));
    }
}
