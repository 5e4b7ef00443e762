/*
 * SAP template: gives SapOperationType.TYPE to the generic connector-call template and supplies
 * its empty function activity.
 */
package org.alrania.integration.data.connector.operation;

import org.alrania.integration.data.entity.operation.pipeline.PipelineActivity;

/**
 * Operation template for SAP.
 */
public final class SapOperationTemplate extends ConnectorCallOperationTemplate {

    public SapOperationTemplate() {
        super(SapOperationType.TYPE);
    }

    @Override
    protected PipelineActivity createEmptyFunctionActivity() {
        // Uses a fixed name rather than the activity type's display name.
        return new SapFunctionActivity("SAP Function");
    }
}
