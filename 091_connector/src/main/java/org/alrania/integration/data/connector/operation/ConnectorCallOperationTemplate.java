/*
 * Base template for connector call operations: every pipeline it builds has the same five-step
 * chain, and a subclass decides only which empty function activity sits in the middle.
 */
package org.alrania.integration.data.connector.operation;

import org.alrania.integration.data.entity.operation.OperationType;
import org.alrania.integration.data.entity.operation.pipeline.OperationTemplate;
import org.alrania.integration.data.entity.operation.pipeline.PipelineActivity;
import org.alrania.integration.data.entity.operation.pipeline.SourceActivity;
import org.alrania.integration.data.entity.operation.pipeline.TargetActivity;
import org.alrania.integration.data.entity.operation.pipeline.TransformationActivity;

public abstract class ConnectorCallOperationTemplate extends OperationTemplate
{
    protected ConnectorCallOperationTemplate(OperationType type)
    {
        super(type);
    }

    @Override
    protected final PipelineActivity[] createChain()
    {
        return new PipelineActivity[] {
            new SourceActivity("Source"),
            new TransformationActivity("Request"),
            createEmptyFunctionActivity(),
            new TransformationActivity("Response"),
            new TargetActivity("Target") };
    }

    /**
     * Called once per createChain to fill the third position of the chain.
     */
    protected abstract PipelineActivity createEmptyFunctionActivity();
}
