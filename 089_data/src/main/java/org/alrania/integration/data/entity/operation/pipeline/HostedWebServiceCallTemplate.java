/*
 * Template for a hosted web service operation whose chain is a web service call activity followed
 * by request and response transformation activities.
 */
package org.alrania.integration.data.entity.operation.pipeline;

import org.alrania.integration.data.entity.operation.HostedWebServiceOperationType;

public class HostedWebServiceCallTemplate extends OperationTemplate
{
    public static final String WEBSERVICECALL = "Web Service Call";

    public static final String FIRST_TRANSFORMATION = "Transformation";

    /**
     * Both transformation roles carry the same text, so the role alone does not tell the request
     * from the response; only their position in the chain does.
     */
    public static final String SECOND_TRANSFORMATION = "Transformation";

    public HostedWebServiceCallTemplate()
    {
        super (HostedWebServiceOperationType.TYPE);
    }

    @Override
    protected PipelineActivity[] createChain()
    {
        WebServiceCallActivity call    = new WebServiceCallActivity(WEBSERVICECALL);
        TransformationActivity request  = new TransformationActivity(FIRST_TRANSFORMATION);
        TransformationActivity response = new TransformationActivity(SECOND_TRANSFORMATION);

        // The order is call, request, response.
        return new PipelineActivity[] { call, request, response };
    }
}
