/*
 * Browser over an operation pipeline that finds EBSFunction contents in EBSFunctionActivity slots.
 */
package org.alrania.integration.data.connector.operation;

import org.alrania.integration.data.connector.EBSFunction;
import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.EntityTypeFilters;
import org.alrania.integration.data.entity.operation.pipeline.FunctionCallPipelineBrowser;
import org.alrania.integration.data.entity.operation.pipeline.OperationPipeline;

public final class EBSPipelineBrowser
    extends FunctionCallPipelineBrowser<EBSFunction, EBSFunctionActivity>
{
    public EBSPipelineBrowser(OperationPipeline pipeline)
    {
        // The filter admits only the EBSFunction entity type, the one EBSOperationType recognizes.
        super(pipeline,
              EBSFunction.class,
              EBSFunctionActivity.class,
              EntityTypeFilters.is(EntityType.EBSFunction));
    }
}
