/*
 * Browser over an operation pipeline that looks for AutoDeskFunction contents in
 * AutoDeskFunctionActivity slots.
 */
package org.alrania.integration.data.connector.operation;

import org.alrania.integration.data.connector.AutoDeskFunction;
import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.EntityTypeFilters;
import org.alrania.integration.data.entity.operation.pipeline.FunctionCallPipelineBrowser;
import org.alrania.integration.data.entity.operation.pipeline.OperationPipeline;

public final class AutoDeskPipelineBrowser
    extends FunctionCallPipelineBrowser<AutoDeskFunction, AutoDeskFunctionActivity>
{
    public AutoDeskPipelineBrowser(OperationPipeline pipeline)
    {
        // The filter admits exactly four entity types: create, update, delete and get.
        super(pipeline,
              AutoDeskFunction.class,
              AutoDeskFunctionActivity.class,
              EntityTypeFilters.oneOf(EntityType.AutoDeskCreate,
                    EntityType.AutoDeskUpdate,
                    EntityType.AutoDeskDelete,
                    EntityType.AutoDeskGet));
    }
}
