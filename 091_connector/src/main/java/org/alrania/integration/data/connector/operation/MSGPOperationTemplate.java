/*
 * Supplies ConnectorCallOperationTemplate with MSGPOperationType.TYPE and with an empty
 * MSGPFunctionActivity when its hook asks for one; MSGPOperationType.createNewTemplate takes the
 * resulting pipeline.
 */
package org.alrania.integration.data.connector.operation;

import org.alrania.integration.data.entity.operation.pipeline.PipelineActivity;

public final class MSGPOperationTemplate extends ConnectorCallOperationTemplate {

    public MSGPOperationTemplate() {
        super(MSGPOperationType.TYPE);
    }

    @Override
    protected PipelineActivity createEmptyFunctionActivity() {
        // This label is fixed text here and is not taken from MSGPFunctionActivityType.
        return new MSGPFunctionActivity("MSGP Function");
    }
}
