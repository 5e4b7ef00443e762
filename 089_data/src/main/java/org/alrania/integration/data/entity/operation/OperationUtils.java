/*
 * Copies deployment properties from a pipeline onto an operation: its type, the ids of the first
 * source and first target activity, the function chain built by the type's collector, and, for
 * hosted web service pipelines only, the web service call.
 */
package org.alrania.integration.data.entity.operation;

import org.alrania.integration.data.entity.Operation;
import org.alrania.integration.data.entity.id.SourceId;
import org.alrania.integration.data.entity.id.TargetId;
import org.alrania.integration.data.entity.operation.pipeline.OperationPipeline;
import org.alrania.integration.data.entity.operation.pipeline.SourceActivity;
import org.alrania.integration.data.entity.operation.pipeline.TargetActivity;
import org.alrania.integration.data.entity.operation.pipeline.hostedws.HostedWebServicePipelineBrowser;

/**
 * <p>Utility class to apply or obtain properties of an Operation from an OperationPipeline.
 */
public final class OperationUtils {

    public static void applyDeployProperties(final Operation operation, final OperationPipeline pipeline) {

        operation.setOperationType(pipeline.getType());
        // When the pipeline has no source activity or an empty one, the property is set to null
        // rather than left unchanged.
        operation.setProperty("source_id", getSourceId(pipeline));
        operation.setProperty("target_id", getTargetId(pipeline));

        applyFunctions(operation, pipeline);
        applyHostedWebServiceSettings(operation, pipeline);
    }

    private static SourceId getSourceId(final OperationPipeline pipeline) {

        // Only the first source activity counts; later ones are ignored.
        final SourceActivity activity = pipeline.getFirstActivityOfType(SourceActivity.class);
        if (activity == null || activity.isEmpty()) {
            return null;
        }

        return activity.getContent().getID();
    }

    private static TargetId getTargetId(final OperationPipeline pipeline) {

        final TargetActivity activity = pipeline.getFirstActivityOfType(TargetActivity.class);
        if (activity == null || activity.isEmpty()) {
            return null;
        }

        return activity.getContent().getID();
    }

    private static void applyFunctions(final Operation operation, final OperationPipeline pipeline) {

        // The collector comes from the pipeline's type, so the result depends on the pipeline and
        // not on the type previously set on the operation.
        operation.setFunctionChain(pipeline.getType().getFunctionCollector().collect(pipeline));
    }

    private static void applyHostedWebServiceSettings(final Operation operation, final OperationPipeline pipeline) {

        // This is a reference comparison with the single TYPE instance; for other types the
        // operation's hosted web service is left as it was.
        if (pipeline.getType() == HostedWebServiceOperationType.TYPE) {
            operation.setHostedWebService(new HostedWebServicePipelineBrowser(pipeline).getWebServiceCall());
        }
    }

    /**
     * The private constructor keeps this static helper from being instantiated.
     */
    private OperationUtils() {
    }
}
