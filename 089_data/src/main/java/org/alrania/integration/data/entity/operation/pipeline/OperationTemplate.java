/*
 * Builds a new OperationPipeline of a fixed operation type from the activity chain a subclass
 * supplies; each getPipeline call runs createChain again, so pipelines share no activities as long
 * as createChain builds new ones.
 */
package org.alrania.integration.data.entity.operation.pipeline;

import java.util.Arrays;
import java.util.List;

import org.alrania.integration.data.entity.operation.OperationType;

public abstract class OperationTemplate {

    public static final String SOURCE = "Source";
    public static final String TARGET = "Target";
    
    private final OperationType type;

    protected OperationTemplate(OperationType type) {
        this.type = type;
    }

    public final OperationPipeline getPipeline() {
        List<PipelineActivity> chain = Arrays.asList(createChain());
        return new OperationPipeline(type, chain);
    }
    
    protected abstract PipelineActivity[] createChain();
}
