/*
 * Supplies ConnectorCallOperationTemplate with NetSuiteOperationType.TYPE and with an empty
 * NetSuiteFunctionActivity when its hook asks for one; NetSuiteOperationType.createNewTemplate
 * takes the resulting pipeline.
 */
package org.alrania.integration.data.connector.operation;

import org.alrania.integration.data.entity.operation.pipeline.PipelineActivity;

/**
 * Class that creates NetSuite operations.
 */
public final class NetSuiteOperationTemplate extends ConnectorCallOperationTemplate {

    public NetSuiteOperationTemplate() {
        super(NetSuiteOperationType.TYPE);
    }

    @Override
    protected PipelineActivity createEmptyFunctionActivity() {
        // This label is the same text as the display name in NetSuiteFunctionActivityType.
        return new NetSuiteFunctionActivity("NetSuite Function");
    }
}
