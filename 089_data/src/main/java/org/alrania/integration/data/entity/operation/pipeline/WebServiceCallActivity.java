package org.alrania.integration.data.entity.operation.pipeline;

import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.Operation;
import org.alrania.integration.data.entity.WebServiceCall;
import org.alrania.integration.data.entity.link.EntityLink;
import org.alrania.integration.data.entity.operation.HostedWebServiceOperationType;
import org.alrania.integration.data.entity.operation.OperationFunctionLink;
import org.alrania.integration.data.entity.operation.OperationType;
import org.alrania.integration.data.entity.operation.WebServiceOperationType;
import org.alrania.integration.data.entity.operation.pipeline.filter.EntityFilterProvider;
import org.alrania.util.id.KongaGuid;

/**
 * An activity for calling a web service. A web service call activity is defined
 * by a web service call ID.
 * 
 * @see EntityActivity
 */
public final class WebServiceCallActivity extends EntityActivity<WebServiceCall> {
    public WebServiceCallActivity(final String name) {
        super(PipelineActivityType.WEBSERVICECALL, WebServiceCall.class, name);
    }

    public WebServiceCallActivity(final KongaGuid id, final String name) {
        super(PipelineActivityType.WEBSERVICECALL, WebServiceCall.class, id, name);
    }

    /**
     * Private, so callers go through newInstance, which never passes a null call here.
     */
    private WebServiceCallActivity(final WebServiceCall webServiceCall, final String name) {
        super(PipelineActivityType.WEBSERVICECALL, WebServiceCall.class, webServiceCall, name);
    }

    /**
     * Creates an activity for the specified web service call.
     * 
     * @param webServiceCall web service call
     * @param name name of the activity
     * @return web service call activity for the call
     */
    public static WebServiceCallActivity newInstance(final WebServiceCall webServiceCall, final String name) {
        // A null call falls back to the name-only constructor instead of the private one.
        if (webServiceCall == null) {
            return new WebServiceCallActivity(name);
        } else {
            return new WebServiceCallActivity(webServiceCall, name);
        }
    }

    @Override
    public WebServiceCallActivity clone() {
        return (WebServiceCallActivity) super.clone();
    }

    @Override
    protected EntityLink createOperationLink(final Operation operation) {
        // As for transformations, the link is an OperationFunctionLink rather than an ID property.
        return new OperationFunctionLink(getContent(), operation);
    }

    @Override
    public String getTypeName() {
        return EntityType.WebServiceCall.getDisplayName();
    }

    @Override
    public String getTypeNamePlural() {
        return EntityType.WebServiceCall.getPlural();
    }

    /**
     * Retrieves the web service call filter provider for the specified
     * operation pipeline, chosen by the pipeline's operation type.
     * 
     * @param operation pipeline the activity belongs to
     * @return filter for web service calls
     */
    public EntityFilterProvider<WebServiceCall> getWebServiceCallFilter(final OperationPipeline operation) {
        // The argument is the owning pipeline. Its type, not this activity, picks the provider.
        final OperationType operationType = operation.getType();
        if (operationType == WebServiceOperationType.TYPE) {
            // The two operation types expose differently named provider methods, so each type
            // needs its own branch.
            return WebServiceOperationType.TYPE.getFunctionCallFilterProvider(operation);
        } else {
            // Every type other than web service is expected to be hosted web service. With
            // assertions off, any other type still gets the hosted-service provider.
            assert operationType == HostedWebServiceOperationType.TYPE;
            return HostedWebServiceOperationType.TYPE.getWebServiceCallActivityFilterProvider(operation);
        }
    }
}
