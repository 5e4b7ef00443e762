/*
 * Callback run before a newly created Operation is inserted into the project. It names the
 * operation after the function, made unique among the parent folder's children, and sets the
 * operation type. It then builds the type's template pipeline and uses a pipeline browser to point
 * the pipeline at the function. Insertion then continues into the same parent folder.
 */
package org.alrania.integration.client.ui.entity.wizard;

import com.google.common.base.Preconditions;

import org.alrania.integration.client.ui.entity.factory.Result;
import org.alrania.integration.client.ui.entity.factory.UiEntityFactoryCallback;
import org.alrania.integration.data.entity.EntityUtils;
import org.alrania.integration.data.entity.Folder;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.entity.Operation;
import org.alrania.integration.data.entity.operation.FunctionCallOperationType;
import org.alrania.integration.data.entity.operation.pipeline.FunctionCallPipelineBrowser;
import org.alrania.integration.data.entity.operation.pipeline.OperationPipeline;
import org.alrania.integration.data.function.Function;

public final class FunctionOperationDecorator<T extends IntegrationEntity & Function>
        extends UiEntityFactoryCallback.Adapter
{
    private final FunctionCallOperationType<? super T, ?> opType;
    private final T function;

    public FunctionOperationDecorator(FunctionCallOperationType<? super T, ?> opType,
            T function)
    {
        this.opType = Preconditions.checkNotNull(opType, "opType");
        this.function = Preconditions.checkNotNull(function, "function");
    }

    @Override
    public Result preProjectInsertion(IntegrationEntity entity, Folder parent) {
        // The cast assumes the factory created an Operation; any other entity fails with
        // ClassCastException.
        Operation newOperation = (Operation) entity;
        String baseName = function.getName();
        String availableName = EntityUtils.getAvailableChildName(parent, baseName);
        newOperation.setName(availableName);
        newOperation.setOperationType(opType);
        
        OperationPipeline pipeline = opType.createNewTemplate();
        FunctionCallPipelineBrowser browser = opType.createPipelineBrowser(pipeline);
        browser.setFunction(function);
        
        // A function without a request transformation has no input to feed, so the source and
        // request activities are taken out of the template; both are looked up through the browser
        // before removal.
        if (!function.hasRequestTransformation()) {
            pipeline.removeActivity(browser.getSourceActivity());
            pipeline.removeActivity(browser.getRequestActivity());
        }
        
        newOperation.setPipeline(pipeline);
        return Result.continueProcess(parent);
    }
}
