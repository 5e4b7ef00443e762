/*
 * Decides whether a pipeline activity may be removed from a function call operation, throwing
 * RemoveActivityVetoException to refuse. The function call activity and the response activity are
 * always refused. The request activity is refused unless a function is chosen and that function
 * takes no request transformation.
 */
package org.alrania.integration.data.entity.operation.pipeline;

import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.operation.OperationType;
import org.alrania.integration.data.function.Function;

public final class FunctionCallRemovingPolicy implements ActivityRemovingPolicy
{
    private final OperationType operationType;
    private final FunctionCallPipelineBrowser<?, ?> browser;

    public FunctionCallRemovingPolicy(OperationType operationType, FunctionCallPipelineBrowser<?, ?> browser)
    {
        this.operationType = operationType;
        this.browser = browser;
    }

    @Override
    public void checkRemovalAllowed(PipelineActivity activity) throws RemoveActivityVetoException
    {
        // Activities are matched by reference (==), not equals, so only the browser's own activity
        // instances count.
        if (activity == browser.getFunctionActivity())
        {
            veto("function call activity");
        }
        if (activity == browser.getRequestActivity())
        {
            Function function = (Function) browser.getFunction();
            // With no function chosen it cannot be known whether a request is needed, so removal
            // is refused.
            if (function == null || function.hasRequestTransformation())
            {
                veto("request " + EntityType.Transformation.getDisplayName());
            }
        }
        if (activity == browser.getResponseActivity())
        {
            veto("response " + EntityType.Transformation.getDisplayName());
        }
    }

    private void veto(String message) throws RemoveActivityVetoException
    {
        // For example, veto("function call activity") gives "The function call activity cannot be
        // removed from ", then the operation type's indefinite article and name, then "
        // operation.".
        throw new RemoveActivityVetoException(String.format("The %s cannot be removed from %s %s operation.",
                message, operationType.getIndefiniteArticle(), operationType));
    }
}
