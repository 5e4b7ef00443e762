package org.alrania.integration.data.entity.operation.pipeline;

import org.alrania.integration.data.entity.operation.WebServiceOperationType;

/**
 * A document with a source, transformation-web service call-transformation,
 * and target activity chain appropriate for web service calls with data
 * transformations.
 * 
 * @see OperationTemplate
 */
public class WebServiceCallTemplate extends OperationTemplate {
    /**
     * These names tell apart the two transformation activities in the chain.
     */
    public static final String REQUEST = "Request";
    public static final String RESPONSE = "Response";
    public static final String WEBSERVICECALL = "Web Service Call";

    public WebServiceCallTemplate() {
        super(WebServiceOperationType.TYPE);
    }

    @Override
    protected PipelineActivity[] createChain() {
        // The chain has five steps in this order: source, request transformation, web service
        // call, response transformation, target.
        return new PipelineActivity[] { new SourceActivity("Source"), new TransformationActivity(REQUEST),
                new WebServiceCallActivity(WEBSERVICECALL), new TransformationActivity(RESPONSE),
                new TargetActivity("Target") };
    }
}
