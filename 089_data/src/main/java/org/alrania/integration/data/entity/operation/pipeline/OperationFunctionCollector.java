/*
 * Gathers the functions an operation pipeline uses. NONE ignores the pipeline and always returns
 * OperationFunctions.NONE.
 */
package org.alrania.integration.data.entity.operation.pipeline;

public interface OperationFunctionCollector
{
    OperationFunctionCollector NONE = new OperationFunctionCollector()
    {
        @Override
        public OperationFunctions collect(OperationPipeline pipeline)
        {
            return OperationFunctions.NONE;
        }
    };

    OperationFunctions collect(OperationPipeline pipeline);
}
