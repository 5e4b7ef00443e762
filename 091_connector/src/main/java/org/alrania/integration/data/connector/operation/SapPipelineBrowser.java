/*
 * Function-call pipeline browser for SAP operations. It gives the pipeline, the SapFunction and
 * SapFunctionActivity classes, and a filter that admits only EntityType.SapFunction to the generic
 * browser.
 */
package org.alrania.integration.data.connector.operation;

import org.alrania.integration.data.connector.SapFunction;
import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.EntityTypeFilters;
import org.alrania.integration.data.entity.operation.pipeline.FunctionCallPipelineBrowser;
import org.alrania.integration.data.entity.operation.pipeline.OperationPipeline;

/**
 * Pipeline browser for SAP operations.
 */
public final class SapPipelineBrowser
        extends FunctionCallPipelineBrowser<SapFunction, SapFunctionActivity> {

    /**
     * SapOperationType's browser factory creates one of these for each pipeline it is handed.
     */
    public SapPipelineBrowser(final OperationPipeline pipeline) {
        super(
                pipeline,
                SapFunction.class,
                SapFunctionActivity.class,
                EntityTypeFilters.is(EntityType.SapFunction));
    }
}
