/*
 * Validates the function call pipeline of an operation. It reads the function from the browser and
 * stops if none is chosen. Otherwise it checks the request and response transformations against
 * that function and reports problems as fatal messages to the inherited collector. validate sets
 * the function field before the request and response checks read it, so those helpers are only
 * safe when called from validate.
 */
package org.alrania.integration.data.entity.operation.pipeline;

import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.entity.Operation;
import org.alrania.integration.data.entity.Transformation;
import org.alrania.integration.data.function.Function;
import org.alrania.integration.data.validation.ValidationMessageCollector;

public final class FunctionCallPipelineValidator<F extends IntegrationEntity & Function> extends OperationPipelineValidator
{
    private final PipelineActivityType activityType;
    private final FunctionCallPipelineBrowser<F, ?> browser;
    private F function;

    public FunctionCallPipelineValidator(PipelineActivityType activityType, Operation operation, OperationPipeline pipeline,
                                         FunctionCallPipelineBrowser<F, ?> browser, ValidationMessageCollector messageCollector)
    {
        super(operation, pipeline, messageCollector);
        this.activityType = activityType;
        this.browser = browser;
    }

    @Override
    public final void validate()
    {
        // The helpers below dereference this field, so it has to be assigned before they run.
        function = functionMustBeThere();
        // Returning here means a missing function is the only error reported, and the helpers
        // never see a null function.
        if (function == null)
        {
            return;
        }
        mustHaveRequestThatIsCompatibleWithFunction();
        mustHaveResponseThatIsCompatibleWithFunction();
    }

    @SuppressWarnings("unchecked")
    private F functionMustBeThere()
    {
        IntegrationEntity function = browser.getFunction();
        if (function == null)
        {
            errorMessageWithTypeName("No %s specified");
        }
        // A null from the browser is passed back after the error is reported. The unchecked cast
        // relies on the browser's generic type being F.
        return (F) function;
    }

    private void errorMessageWithTypeName(String message)
    {
        // The message needs exactly one %s, which takes the activity type's text, so "No %s
        // specified" becomes "No " plus that text plus " specified".
        fatal(String.format(message, activityType.toString()));
    }

    /**
     * There are four cases. A request is present and the function uses one, so it is validated. A
     * request is present but the function uses none, which is fatal. No request is present but the
     * function needs one, which is fatal. Neither has a request, so nothing is reported.
     */
    private void mustHaveRequestThatIsCompatibleWithFunction()
    {
        Transformation request = browser.getRequest();
        if (request != null)
        {
            if (function.hasRequestTransformation())
            {
                validateRequest(request);
            }
            else
            {
                fatal("This function call does not use a request Transformation");
            }
        }
        else if (function.hasRequestTransformation())
        {
            fatal("Must define a request Transformation");
        }
    }

    private void validateRequest(Transformation transformation)
    {
        if (!function.acceptsOutputFrom(transformation))
        {
            errorMessageWithTypeName("The request transformation is not compatible with the selected %s");
        }
        // The source check runs even after an incompatibility error, so both problems can be
        // reported together.
        new OperationPipelineValidator.TransformationSourceValidator(browser, transformation).run();
    }

    private void mustHaveResponseThatIsCompatibleWithFunction()
    {
        Transformation response = browser.getResponse();
        // A response is required whatever the function declares about requests.
        if (response == null)
        {
            fatal("Must define a response Transformation");
        }
        else
        {
            validateResponse(response);
        }
    }

    private void validateResponse(Transformation transformation)
    {
        // The direction is the reverse of the request check: here the transformation must accept
        // the function's output, while for the request the function must accept the
        // transformation's output.
        if (!transformation.acceptsOutputFrom(function))
        {
            errorMessageWithTypeName("The response transformation is not compatible with the selected %s");
        }
        new OperationPipelineValidator.TransformationTargetValidator(browser, transformation).run();
    }
}
