/*
 * Builds the pipeline for a hosted web service operation from a HostedWebServiceCallChain over
 * that operation. It creates one web service call activity and two transformation activities from
 * the chain's entities, then wraps them in an OperationPipeline of the hosted web service type.
 */
package org.alrania.integration.data.entity.operation.pipeline.hostedws;

import com.google.common.collect.Lists;

import java.util.List;

import org.alrania.integration.data.entity.IntegrationEntityLookup;
import org.alrania.integration.data.entity.Operation;
import org.alrania.integration.data.entity.operation.HostedWebServiceCallChain;
import org.alrania.integration.data.entity.operation.HostedWebServiceOperationType;
import org.alrania.integration.data.entity.operation.pipeline.OperationPipeline;
import org.alrania.integration.data.entity.operation.pipeline.OperationPipelineFactory;
import org.alrania.integration.data.entity.operation.pipeline.PipelineActivity;
import org.alrania.integration.data.entity.operation.pipeline.TransformationActivity;
import org.alrania.integration.data.entity.operation.pipeline.WebServiceCallActivity;

public final class HostedWebServicePipelineFactory implements
        OperationPipelineFactory {

    @Override
    public OperationPipeline createPipeline(final Operation operation,
            final IntegrationEntityLookup lookup) {

        // All three activity contents come from this one chain, so they describe the same
        // operation.
        final HostedWebServiceCallChain functions =
                new HostedWebServiceCallChain(operation, lookup);

        // Both transformation activities carry the same label, so they are told apart by position
        // and not by name.
        final TransformationActivity firstTransformationActivity =
                TransformationActivity.newInstance(
                        functions.getFirstTransformation(), "Transformation");

        final WebServiceCallActivity wsServiceCallActivity =
                WebServiceCallActivity.newInstance(
                        functions.getWebServiceCall(), "Web Service Call");

        final TransformationActivity secondTransformationActivity =
                TransformationActivity.newInstance(
                        functions.getSecondTransformation(), "Transformation");

        // The list order is the call, then the first transformation, then the second. The removing
        // policy identifies the first transformation as the one directly after the call, and the
        // browser finds the second by looking after the first.
        final List<PipelineActivity> activities =
                Lists.newArrayList();
        activities.add(wsServiceCallActivity);
        activities.add(firstTransformationActivity);
        activities.add(secondTransformationActivity);
        return new OperationPipeline(HostedWebServiceOperationType.TYPE,
                activities);
    }


}
