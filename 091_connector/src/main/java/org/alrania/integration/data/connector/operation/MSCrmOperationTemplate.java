/*
 * Supplies ConnectorCallOperationTemplate with MSCrmOperationType.TYPE and with an empty
 * MSCrmFunctionActivity when its hook asks for one; MSCrmOperationType.createNewTemplate takes the
 * resulting pipeline.
 */
package org.alrania.integration.data.connector.operation;

import org.alrania.integration.data.entity.operation.pipeline.PipelineActivity;

public final class MSCrmOperationTemplate extends ConnectorCallOperationTemplate {

    public MSCrmOperationTemplate() {
        super(MSCrmOperationType.TYPE);
    }

    @Override
    protected PipelineActivity createEmptyFunctionActivity() {
        // This label is fixed text here and is not taken from MSCrmFunctionActivityType.
        return new MSCrmFunctionActivity("MSCRM Function");
    }
}
