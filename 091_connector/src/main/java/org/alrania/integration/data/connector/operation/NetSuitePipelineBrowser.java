package org.alrania.integration.data.connector.operation;

import org.alrania.integration.data.connector.NetSuiteFunction;
import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.EntityTypeFilters;
import org.alrania.integration.data.entity.operation.pipeline.FunctionCallPipelineBrowser;
import org.alrania.integration.data.entity.operation.pipeline.OperationPipeline;

/**
 * Supports browsing the pipeline of a NetSuite operation. Only NetSuite
 * functions can be browsed.
 */
public final class NetSuitePipelineBrowser
extends FunctionCallPipelineBrowser<NetSuiteFunction, NetSuiteFunctionActivity> {

    /**
     * Creates a NetSuite pipeline browser for a pipeline.
     * 
     * @param operationPipeline
     *              the pipeline of an operation
     */
    public NetSuitePipelineBrowser(OperationPipeline operationPipeline) {
        // Only create, update and delete NetSuite functions pass this filter. The three types are
        // listed here by hand, apart from NetSuiteFunction.allTypes() used by
        // NetSuiteOperationType.
        super(
                operationPipeline,
                NetSuiteFunction.class,
                NetSuiteFunctionActivity.class,
                EntityTypeFilters.oneOf(
                        EntityType.NetSuiteCreate,
                        EntityType.NetSuiteUpdate,
                        EntityType.NetSuiteDelete));
    }
}
