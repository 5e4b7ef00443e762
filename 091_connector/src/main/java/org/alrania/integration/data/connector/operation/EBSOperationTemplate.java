/*
 * Fills the function slot of the shared connector pipeline with an empty EBSFunctionActivity.
 */
package org.alrania.integration.data.connector.operation;

import org.alrania.integration.data.entity.operation.pipeline.PipelineActivity;

public final class EBSOperationTemplate extends ConnectorCallOperationTemplate
{
    public EBSOperationTemplate()
    {
        super(EBSOperationType.TYPE);
    }

    @Override
    protected PipelineActivity createEmptyFunctionActivity()
    {
        // Uses the same label as the activity type's display name.
        return new EBSFunctionActivity("EBS Program");
    }
}
