/*
 * Fills the function slot of the shared connector pipeline with an empty AutoDeskFunctionActivity.
 */
package org.alrania.integration.data.connector.operation;

import org.alrania.integration.data.entity.operation.pipeline.PipelineActivity;

public final class AutoDeskOperationTemplate extends ConnectorCallOperationTemplate
{
    public AutoDeskOperationTemplate()
    {
        super(AutoDeskOperationType.TYPE);
    }

    @Override
    protected PipelineActivity createEmptyFunctionActivity()
    {
        // The same label as the activity type's display name.
        return new AutoDeskFunctionActivity("PLM 360 Function");
    }
}
