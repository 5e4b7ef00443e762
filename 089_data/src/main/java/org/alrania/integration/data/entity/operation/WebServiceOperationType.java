/*
 * Describes the web service call kind of operation as one shared instance, built on
 * FunctionCallOperationType with WebServiceCall as its function and WebServiceCallActivity as its
 * activity. It supplies a browser factory for web service pipelines, a template pipeline, and
 * source and target filters. It also supplies the system transformations offered for the request
 * and response activities, which depend on the partner wizard methods the operation implements.
 * Only the WebServiceCall entity type counts as a function call of this type.
 */
package org.alrania.integration.data.entity.operation;

import com.google.common.collect.ImmutableList;

import java.util.EnumSet;

import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.entity.Operation;
import org.alrania.integration.data.entity.Source;
import org.alrania.integration.data.entity.SystemSource;
import org.alrania.integration.data.entity.SystemTarget;
import org.alrania.integration.data.entity.SystemTransformation;
import org.alrania.integration.data.entity.Target;
import org.alrania.integration.data.entity.WebServiceCall;
import org.alrania.integration.data.entity.operation.pipeline.FunctionCallPipelineBrowserFactory;
import org.alrania.integration.data.entity.operation.pipeline.OperationPipeline;
import org.alrania.integration.data.entity.operation.pipeline.PipelineActivityType;
import org.alrania.integration.data.entity.operation.pipeline.TransformationActivity;
import org.alrania.integration.data.entity.operation.pipeline.WebServiceCallActivity;
import org.alrania.integration.data.entity.operation.pipeline.WebServiceCallTemplate;
import org.alrania.integration.data.entity.operation.pipeline.ws.WebServicePipelineBrowser;
import org.alrania.integration.data.functors.EntityFilter;
import org.alrania.integration.salesforce.SfdcMethod;

public final class WebServiceOperationType extends FunctionCallOperationType<WebServiceCall, WebServiceCallActivity> {

  public static final WebServiceOperationType TYPE = new WebServiceOperationType();

  private WebServiceOperationType() {
    // The private constructor keeps TYPE the only instance, which lets ValidationUtils and
    // WebServiceCallChain compare types by identity.
    super(6,
          "WebServiceCall",
          "Web Service Call",
          "Call a web service",
          WebServiceCall.class,
          PipelineActivityType.WEBSERVICECALL);
  }

  @Override
  protected FunctionCallPipelineBrowserFactory<WebServiceCall, WebServiceCallActivity> createPipelineBrowserFactory() {
    // Each call creates a new anonymous factory, which returns a new WebServicePipelineBrowser for
    // each pipeline.
    return new FunctionCallPipelineBrowserFactory<WebServiceCall, WebServiceCallActivity>() {
      @Override
      public WebServicePipelineBrowser createBrowser(OperationPipeline pipeline) {
        return new WebServicePipelineBrowser(pipeline);
      }
    };
  }

  @Override
  public OperationPipeline createNewTemplate() {
    return new WebServiceCallTemplate().getPipeline();
  }

  @Override
  public EntityFilter getSourceFilter() {
    return new EntityFilter() {
      @Override
      public boolean apply(IntegrationEntity entity) {
        if (entity instanceof Source) {
          // Any source except the WEB_SERVICE_CALL system source is accepted, and entities that
          // are not sources are rejected.
          return entity != SystemSource.WEB_SERVICE_CALL;
        }
        return false;
      }
    };
  }

  @Override
  public EntityFilter getTargetFilter() {
    return new EntityFilter() {
      @Override
      public boolean apply(IntegrationEntity entity) {
        if (entity instanceof Target) {
          // The same rule holds for targets: all pass except SystemTarget.WEB_SERVICE_CALL.
          return entity != SystemTarget.WEB_SERVICE_CALL;
        }
        return false;
      }
    };
  }

  @Override
  public ImmutableList<SystemTransformation> getApplicableSystemTransformations(Operation operation,
                                                                                OperationPipeline pipeline,
                                                                                TransformationActivity activity) {
    ImmutableList.Builder<SystemTransformation> builder = ImmutableList.builder();
    WebServicePipelineBrowser browser = new WebServicePipelineBrowser(pipeline);

    // Activities are matched by identity, so the given activity must be the same object the
    // browser returns from this pipeline; any other activity yields an empty list.
    if (activity == browser.getRequestActivity()) {
      // The request activity gets SALESFORCE_QUERY_REQUEST only for QUERY or QUERY_ALL wizards;
      // otherwise its list is empty.
      if (isQueryWizard(operation)) {
        builder.add(SystemTransformation.SALESFORCE_QUERY_REQUEST);
      }
    }
    else if (activity == browser.getResponseActivity()) {
      // Example: a response activity in an operation implementing the UPDATE wizard yields
      // [SALESFORCE_STATUS_RESPONSE, PASS_THROUGH]; without such a wizard it yields [PASS_THROUGH]
      // alone.
      if (isSalesforceModifierWizard(operation)) {
        builder.add(SystemTransformation.SALESFORCE_STATUS_RESPONSE);
      }
      builder.add(SystemTransformation.PASS_THROUGH);
    }

    return builder.build();
  }

  private boolean isQueryWizard(Operation operation) {
    return operation.isImplementingSalesforcePartnerWizard(EnumSet.of(SfdcMethod.QUERY,
                                                                      SfdcMethod.QUERY_ALL));
  }

  private boolean isSalesforceModifierWizard(Operation operation) {
    return operation.isImplementingSalesforcePartnerWizard(EnumSet.of(SfdcMethod.UPSERT,
                                                                      SfdcMethod.UPDATE,
                                                                      SfdcMethod.CREATE,
                                                                      SfdcMethod.DELETE));
  }

  @Override
  protected boolean isRecognizedFunctionCallType(EntityType type) {
    // Only the WebServiceCall entity type is recognized; all others return false.
    return type == EntityType.WebServiceCall;
  }
}
