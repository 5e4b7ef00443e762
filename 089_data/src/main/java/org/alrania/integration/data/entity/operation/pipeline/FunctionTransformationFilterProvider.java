/*
 * Supplies entity filters that decide which transformations may fill the request or response slot
 * of a function call pipeline. The request filter matches a transformation's output structure
 * against the function input and its input against the pipeline source. The response filter
 * mirrors this with the function output and the pipeline target. With no function chosen, each
 * filter instead accepts only a function call structure whose entity type the browser accepts.
 */
package org.alrania.integration.data.entity.operation.pipeline;

import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.entity.Source;
import org.alrania.integration.data.entity.Target;
import org.alrania.integration.data.entity.Transformation;
import org.alrania.integration.data.entity.operation.pipeline.filter.EntityFilterProvider;
import org.alrania.integration.data.function.Function;
import org.alrania.integration.data.functors.EntityFilter;
import org.alrania.integration.data.structure.DataStructure;
import org.alrania.integration.data.structure.FunctionCallStructure;

public final class FunctionTransformationFilterProvider implements EntityFilterProvider<Transformation>
{
    private final FunctionCallPipelineBrowser<?, ?> browser;
    private final Function function;

    public FunctionTransformationFilterProvider(FunctionCallPipelineBrowser<?, ?> browser)
    {
        this.browser = browser;
        // The function is read once here and may be null. A function chosen on the browser later
        // is not seen by filters from this provider.
        function = (Function) browser.getFunction();
    }

    @Override
    public EntityFilter getFilter(PipelineActivity<Transformation> activity)
    {
        // Matched by reference, so any other activity, such as the source, target or function
        // activity, gets IllegalArgumentException.
        if (activity == browser.getRequestActivity())
        {
            return new RequestFilter();
        }
        else if (activity == browser.getResponseActivity())
        {
            return new ResponseFilter();
        }
        throw new IllegalArgumentException("activity is not part of this pipeline");
    }

    private class RequestFilter implements EntityFilter
    {
        @Override
        public boolean apply(IntegrationEntity entity)
        {
            // Entities that are not transformations are always rejected.
            if (entity instanceof Transformation)
            {
                return evaluate((Transformation) entity);
            }
            return false;
        }

        private boolean evaluate(Transformation transformation)
        {
            DataStructure outputStructure = transformation.getOutputStructure();
            // With a function, the output structure must equal the function's input structure
            // before anything else is checked.
            if (function != null && !function.getInputStructure().equals(outputStructure))
            {
                return false;
            }
            Source source = getSource();
            // An empty source slot puts no constraint on the transformation's input.
            if (source != null && !transformation.canGetInputFrom(source))
            {
                return false;
            }
            if (function == null)
            {
                // Without a function, acceptance depends only on the output structure being a
                // compatible function call structure.
                return isCompatibleEntityType(outputStructure);
            }
            else
            {
                return outputStructure.getStructureType() == function.getInputStructure().getStructureType();
            }
        }

        private Source getSource()
        {
            SourceActivity sourceActivity = browser.getSourceActivity();
            // A missing source activity and an empty one are treated alike, meaning no source
            // constraint.
            if (sourceActivity == null || sourceActivity.isEmpty())
            {
                return null;
            }
            else
            {
                return sourceActivity.getContent();
            }
        }
    }

    private class ResponseFilter implements EntityFilter
    {
        @Override
        public boolean apply(IntegrationEntity entity)
        {
            if (entity instanceof Transformation)
            {
                return evaluate((Transformation) entity);
            }
            return false;
        }

        private boolean evaluate(Transformation transformation)
        {
            DataStructure inputStructure = transformation.getInputStructure();
            // Mirror of the request check: the function's output structure must equal this
            // transformation's input structure.
            if (function != null && !function.getOutputStructure().equals(inputStructure))
            {
                return false;
            }
            Target target = getTarget();
            // An empty target slot puts no constraint on where the transformation sends output.
            if (target != null && !transformation.canSendOutputTo(target))
            {
                return false;
            }
            if (function == null)
            {
                return isCompatibleEntityType(inputStructure);
            }
            else
            {
                return inputStructure.getStructureType() == function.getOutputStructure().getStructureType();
            }
        }

        private Target getTarget()
        {
            TargetActivity targetActivity = browser.getTargetActivity();
            if (targetActivity == null || targetActivity.isEmpty())
            {
                return null;
            }
            else
            {
                return targetActivity.getContent();
            }
        }
    }

    /**
     * Any other kind of structure, including null (instanceof fails on null), is incompatible.
     */
    private boolean isCompatibleEntityType(DataStructure structure)
    {
        if (structure instanceof FunctionCallStructure)
        {
            EntityType entityType = ((FunctionCallStructure) structure).getFunctionCallId().getEntityType();
            return browser.isCompatibleWith(entityType);
        }
        return false;
    }
}
