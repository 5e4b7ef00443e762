package org.alrania.integration.data.entity.operation.pipeline;

import org.alrania.integration.data.entity.operation.TransformationOperationType;

/**
 * A document with a source, transformation, and target activity chain
 * appropriate for data transformation.
 * 
 * @see OperationTemplate
 */
public class TransformationTemplate extends OperationTemplate {
    /**
     * This is the name given to the transformation activity in the chain.
     */
    public static final String TRANSFORMATION = "Transformation";

    public TransformationTemplate() {
        super(TransformationOperationType.TYPE);
    }

    @Override
    protected PipelineActivity[] createChain() {
        // The chain is fixed at three steps, in this order: source, transformation, target.
        return new PipelineActivity[] { new SourceActivity("Source"), new TransformationActivity(TRANSFORMATION),
                new TargetActivity("Target") };
    }
}
