/*
 * Builds the fixed five-step pipeline for a web service operation. Source and target entities are
 * looked up by the ids the operation holds. A WebServiceCallChain built from the same operation
 * and lookup supplies the request transformation, the call and the response transformation. Each
 * is wrapped in its activity type with a display label and added in flow order under
 * WebServiceOperationType.TYPE.
 */
package org.alrania.integration.data.entity.operation.pipeline.ws;

import com.google.common.collect.Lists;

import java.util.List;

import org.alrania.integration.data.entity.IntegrationEntityLookup;
import org.alrania.integration.data.entity.Operation;
import org.alrania.integration.data.entity.Source;
import org.alrania.integration.data.entity.Target;
import org.alrania.integration.data.entity.operation.WebServiceCallChain;
import org.alrania.integration.data.entity.operation.WebServiceOperationType;
import org.alrania.integration.data.entity.operation.pipeline.OperationPipeline;
import org.alrania.integration.data.entity.operation.pipeline.OperationPipelineFactory;
import org.alrania.integration.data.entity.operation.pipeline.SourceActivity;
import org.alrania.integration.data.entity.operation.pipeline.TargetActivity;
import org.alrania.integration.data.entity.operation.pipeline.TransformationActivity;
import org.alrania.integration.data.entity.operation.pipeline.WebServiceCallActivity;

public final class WebServicePipelineFactory implements
        OperationPipelineFactory {

  @Override
  public OperationPipeline createPipeline(final Operation operation,
      final IntegrationEntityLookup lookup) {

    final SourceActivity sourceActivity = SourceActivity.newInstance(
        lookup.getEntity(operation.getSourceId(), Source.class), "Source");
    final TargetActivity targetActivity = TargetActivity.newInstance(
        lookup.getEntity(operation.getTargetId(), Target.class), "Target");

    // One chain instance supplies all three middle steps, so they derive from the same operation
    // and lookup.
    final WebServiceCallChain chain = new WebServiceCallChain(operation, lookup);
    final TransformationActivity requestActivity = TransformationActivity
        .newInstance(chain.getRequestTransformation(), "Request");

    final WebServiceCallActivity wsActivity = WebServiceCallActivity
        .newInstance(chain.getWebServiceCall(), "Web Service Call");

    final TransformationActivity responseActivity = TransformationActivity
        .newInstance(chain.getResponseTransformation(), "Response");

    // The transformation filter providers look forward from a source and backward from a target
    // for the nearest transformation. If the pipeline steps through this list in order, they meet
    // the request and the response transformation respectively.
    final List activityList = Lists.newArrayList();
    activityList.add(sourceActivity);
    activityList.add(requestActivity);
    activityList.add(wsActivity);
    activityList.add(responseActivity);
    activityList.add(targetActivity);

    return new OperationPipeline(WebServiceOperationType.TYPE, activityList);
  }
}
