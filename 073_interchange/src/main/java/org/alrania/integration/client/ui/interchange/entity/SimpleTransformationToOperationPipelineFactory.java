/*
 * Builds a transformation operation pipeline for a given transformation. It rejects
 * transformations whose input is a web-service request structure or whose output is a web-service
 * response structure.
 */
package org.alrania.integration.client.ui.interchange.entity;

import org.alrania.integration.data.entity.IntegrationEntityLookup;
import org.alrania.integration.data.entity.Transformation;
import org.alrania.integration.data.entity.operation.TransformationOperationType;
import org.alrania.integration.data.entity.operation.pipeline.OperationPipeline;
import org.alrania.integration.data.entity.operation.pipeline.PipelineAutoCompleter;
import org.alrania.integration.data.entity.operation.pipeline.transformation.TransformationAutoCompleter;
import org.alrania.integration.data.entity.operation.pipeline.transformation.TransformationPipelineBrowser;
import org.alrania.integration.data.structure.WebServiceRequestStructure;
import org.alrania.integration.data.structure.WebServiceResponseStructure;

/**
 * Creates operation pipelines using the transformation of a project item as a source. Does not
 * provide support for hosted web service calls.
 */
public final class SimpleTransformationToOperationPipelineFactory implements TransformationToOperationPipelineFactory {

    @Override
    public boolean isSupported(Transformation transformation) {
        return (! isHostedWebServiceCall(transformation));
    }

    private boolean isHostedWebServiceCall(Transformation transformation) {
        // Either side alone is enough to reject the transformation.
        return (Object) transformation.getInputStructure() instanceof WebServiceRequestStructure
                || (Object) transformation.getOutputStructure() instanceof WebServiceResponseStructure;
    }

    @Override
    public OperationPipeline createPipeline(Transformation transformation, IntegrationEntityLookup entityLookup) {
        // The steps run in order: a fresh template is created, the browser binds the
        // transformation into it, and the auto-completer then fills in the pipeline around the
        // transformation activity, using the given entity lookup.
        OperationPipeline pipeline = TransformationOperationType.TYPE.createNewTemplate();
        TransformationPipelineBrowser browser = new TransformationPipelineBrowser(pipeline);
        browser.setTransformation(transformation);
        ((PipelineAutoCompleter) new TransformationAutoCompleter(entityLookup))
                .complete(pipeline, browser.getTransformationActivity());
        return pipeline;
    }

}
