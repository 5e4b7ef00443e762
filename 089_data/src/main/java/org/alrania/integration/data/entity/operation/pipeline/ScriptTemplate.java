/*
 * Template for script operations: a pipeline of the script operation type holding one empty script
 * activity, whose role is the display name "Script", the same string as SCRIPT.
 */
package org.alrania.integration.data.entity.operation.pipeline;

import org.alrania.integration.data.entity.operation.ScriptOperationType;

public final class ScriptTemplate extends OperationTemplate {

    public static final String SCRIPT = "Script";
    
    public ScriptTemplate() {
        super(ScriptOperationType.TYPE);
    }
    
    @Override
    protected PipelineActivity[] createChain() {
        return new PipelineActivity[] {
            PipelineActivityType.SCRIPT.createEmptyActivity()
        };
    }
}
