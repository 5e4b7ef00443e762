/*
 * Counts how many activities of a pipeline have a given type, offered for transformations and
 * scripts. The count visits every activity once and compares each type with == against the shared
 * PipelineActivityType constant.
 */
package org.alrania.integration.data.entity.operation.pipeline;

public final class PipelineActivityCounter {

    public static int countTransformations(OperationPipeline pipeline) {
        return count(pipeline, PipelineActivityType.TRANSFORMATION);
    }

    public static int countScripts(OperationPipeline pipeline) {
        return count(pipeline, PipelineActivityType.SCRIPT);
    }

    private static int count(OperationPipeline pipeline, PipelineActivityType type) {
        int count = 0;
        for (PipelineActivity activity : pipeline.getActivities()) {
            if (activity.getType() == type) {
                count++;
            }
        }
        return count;
    }
}
