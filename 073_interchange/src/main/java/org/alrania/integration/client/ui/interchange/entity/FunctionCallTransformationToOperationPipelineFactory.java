/*
 * Turns a transformation that is the request or response of a function call operation type into a
 * new operation pipeline. The pipeline starts from the type's template. A pipeline browser then
 * picks the request or response activity, and the transformation is set as that activity's
 * content. Finally the type's auto completer, built with the given entity lookup, is run on the
 * pipeline and that activity.
 */
package org.alrania.integration.client.ui.interchange.entity;

import com.google.common.base.Preconditions;

import org.alrania.integration.data.entity.IntegrationEntityLookup;
import org.alrania.integration.data.entity.Transformation;
import org.alrania.integration.data.entity.operation.FunctionCallOperationType;
import org.alrania.integration.data.entity.operation.pipeline.FunctionCallPipelineBrowser;
import org.alrania.integration.data.entity.operation.pipeline.OperationPipeline;
import org.alrania.integration.data.entity.operation.pipeline.TransformationActivity;

public class FunctionCallTransformationToOperationPipelineFactory implements
        TransformationToOperationPipelineFactory {

    private final FunctionCallOperationType operationType;

    public FunctionCallTransformationToOperationPipelineFactory(
            FunctionCallOperationType operationType) {
        this.operationType = Preconditions.checkNotNull(operationType, "operationType");
    }

    @Override
    public boolean isSupported(Transformation transformOperation) {
        // Callers should check this first: createPipeline does not, and it would put a
        // transformation that is neither request nor response into the response activity.
        return operationType.isRequest(transformOperation) || operationType.isResponse(transformOperation);
    }

    @Override
    public OperationPipeline createPipeline(Transformation transformOperation,
            IntegrationEntityLookup lookup) {
        OperationPipeline pipeline = operationType.createNewTemplate();
        FunctionCallPipelineBrowser browser = operationType.createPipelineBrowser(pipeline);
        // A transformation that counts as both request and response goes into the request
        // activity.
        TransformationActivity activity = operationType.isRequest(transformOperation) ? browser.getRequestActivity()
                : browser.getResponseActivity();
        activity.setContent(transformOperation);
        // A new auto completer is obtained for each call, using the lookup passed in.
        operationType.getPipelineAutoCompleter(lookup).complete(pipeline, activity);
        return pipeline;
    }
}
