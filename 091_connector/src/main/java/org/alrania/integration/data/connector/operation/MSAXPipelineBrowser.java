package org.alrania.integration.data.connector.operation;

import org.alrania.integration.data.connector.MSAXFunction;
import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.EntityTypeFilters;
import org.alrania.integration.data.entity.operation.pipeline.FunctionCallPipelineBrowser;
import org.alrania.integration.data.entity.operation.pipeline.OperationPipeline;

/**
 * Supports browsing the pipeline of a MSAX operation. Only MSAX functions can
 * be browsed.
 */
public final class MSAXPipelineBrowser extends FunctionCallPipelineBrowser<MSAXFunction, MSAXFunctionActivity> {

    /**
     * Creates a MSAX pipeline browser for a pipeline.
     * 
     * @param operationPipeline
     *              the pipeline of an operation
     */
    public MSAXPipelineBrowser(OperationPipeline operationPipeline) {
        // Only entities of type EntityType.MSAXFunction pass this filter. This is the one type
        // MSAXOperationType recognizes as a function call.
        super(
                operationPipeline,
                MSAXFunction.class,
                MSAXFunctionActivity.class,
                EntityTypeFilters.is(EntityType.MSAXFunction));
    }
}
