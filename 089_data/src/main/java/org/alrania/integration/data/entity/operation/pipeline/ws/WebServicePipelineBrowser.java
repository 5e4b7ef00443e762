/*
 * Binds the generic function-call pipeline browser to web service calls: the constructor hands the
 * base class the WebServiceCall entity class, the WebServiceCallActivity step class and a filter
 * matching the WebServiceCall entity type, and adds no behaviour of its own.
 */
package org.alrania.integration.data.entity.operation.pipeline.ws;

import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.EntityTypeFilters;
import org.alrania.integration.data.entity.WebServiceCall;
import org.alrania.integration.data.entity.operation.pipeline.FunctionCallPipelineBrowser;
import org.alrania.integration.data.entity.operation.pipeline.OperationPipeline;
import org.alrania.integration.data.entity.operation.pipeline.WebServiceCallActivity;

public final class WebServicePipelineBrowser extends
    FunctionCallPipelineBrowser<WebServiceCall, WebServiceCallActivity> {

  public WebServicePipelineBrowser(final OperationPipeline pipeline) {
    super(pipeline, WebServiceCall.class, WebServiceCallActivity.class,
        EntityTypeFilters.is(EntityType.WebServiceCall));
  }
}
