package org.alrania.integration.data.connector.operation;

import org.alrania.integration.data.connector.MSGPFunction;
import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.EntityTypeFilters;
import org.alrania.integration.data.entity.operation.pipeline.FunctionCallPipelineBrowser;
import org.alrania.integration.data.entity.operation.pipeline.OperationPipeline;

/**
 * Supports browsing the pipeline of a Microsoft Dynamics GP operation. Only
 * Microsoft Dynamics GP functions can be browsed.
 */
public final class MSGPPipelineBrowser extends FunctionCallPipelineBrowser<MSGPFunction, MSGPFunctionActivity> {

    /**
     * Creates a Microsoft Dynamics GP pipeline browser for a pipeline.
     * 
     * @param operationPipeline
     *              the pipeline of an operation
     */
    public MSGPPipelineBrowser(OperationPipeline operationPipeline) {
        // Only create, update and delete GP functions pass this filter. The three types are listed
        // here by hand, apart from MSGPFunction.allTypes() used by MSGPOperationType.
        super(
                operationPipeline,
                MSGPFunction.class,
                MSGPFunctionActivity.class,
                EntityTypeFilters.oneOf(
                        EntityType.MSGPCreate,
                        EntityType.MSGPUpdate,
                        EntityType.MSGPDelete));
    }
}
