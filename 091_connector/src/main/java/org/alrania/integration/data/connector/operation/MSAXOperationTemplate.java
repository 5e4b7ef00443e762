/*
 * Supplies ConnectorCallOperationTemplate with MSAXOperationType.TYPE and with an empty
 * MSAXFunctionActivity when its hook asks for one; MSAXOperationType.createNewTemplate takes the
 * resulting pipeline.
 */
package org.alrania.integration.data.connector.operation;

import org.alrania.integration.data.entity.operation.pipeline.PipelineActivity;

public final class MSAXOperationTemplate extends ConnectorCallOperationTemplate {

    public MSAXOperationTemplate() {
        super(MSAXOperationType.TYPE);
    }

    @Override
    protected PipelineActivity createEmptyFunctionActivity() {
        // This label is the same text as the display name in MSAXFunctionActivityType.
        return new MSAXFunctionActivity("MSAX Function");
    }
}
