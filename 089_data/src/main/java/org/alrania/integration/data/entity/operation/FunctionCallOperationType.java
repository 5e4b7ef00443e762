/*
 * Common base for operation types whose pipeline calls one function between source, transformation
 * and target steps. The constructor fixes the allowed activities and builds one browser factory.
 * The validator, removing policy, auto-completer, transformation preparer and filter providers all
 * share that factory, and each asks it for a new browser over the pipeline in hand. isRequest and
 * isResponse find the transformations that feed or read the call from their output or input
 * structure. The subclass decides which entity types in the call id count as this kind of call.
 */
package org.alrania.integration.data.entity.operation;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;

import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.entity.IntegrationEntityLookup;
import org.alrania.integration.data.entity.Operation;
import org.alrania.integration.data.entity.Source;
import org.alrania.integration.data.entity.SystemTransformation;
import org.alrania.integration.data.entity.Target;
import org.alrania.integration.data.entity.Transformation;
import org.alrania.integration.data.entity.operation.pipeline.ActivityInsertionPolicy;
import org.alrania.integration.data.entity.operation.pipeline.ActivityRemovingPolicy;
import org.alrania.integration.data.entity.operation.pipeline.DefaultOperationFunctionCollector;
import org.alrania.integration.data.entity.operation.pipeline.EntityActivity;
import org.alrania.integration.data.entity.operation.pipeline.FunctionCallAutoCompleter;
import org.alrania.integration.data.entity.operation.pipeline.FunctionCallFilterProvider;
import org.alrania.integration.data.entity.operation.pipeline.FunctionCallInsertionPolicy;
import org.alrania.integration.data.entity.operation.pipeline.FunctionCallPipelineBrowser;
import org.alrania.integration.data.entity.operation.pipeline.FunctionCallPipelineBrowserFactory;
import org.alrania.integration.data.entity.operation.pipeline.FunctionCallPipelineValidator;
import org.alrania.integration.data.entity.operation.pipeline.FunctionCallRemovingPolicy;
import org.alrania.integration.data.entity.operation.pipeline.FunctionTransformationFilterProvider;
import org.alrania.integration.data.entity.operation.pipeline.OperationFunctionCollector;
import org.alrania.integration.data.entity.operation.pipeline.OperationPipeline;
import org.alrania.integration.data.entity.operation.pipeline.OperationPipelineFactory;
import org.alrania.integration.data.entity.operation.pipeline.OperationPipelineValidator;
import org.alrania.integration.data.entity.operation.pipeline.PipelineActivity;
import org.alrania.integration.data.entity.operation.pipeline.PipelineActivityType;
import org.alrania.integration.data.entity.operation.pipeline.PipelineAutoCompleter;
import org.alrania.integration.data.entity.operation.pipeline.TransformationActivity;
import org.alrania.integration.data.entity.operation.pipeline.filter.EntityFilterProvider;
import org.alrania.integration.data.entity.operation.pipeline.transformation.TransformationSourceFilterProvider;
import org.alrania.integration.data.entity.operation.pipeline.transformation.TransformationTargetFilterProvider;
import org.alrania.integration.data.function.Function;
import org.alrania.integration.data.functors.EntityFilter;
import org.alrania.integration.data.functors.EntityFilters;
import org.alrania.integration.data.structure.DataStructure;
import org.alrania.integration.data.structure.FunctionCallRequestStructure;
import org.alrania.integration.data.structure.FunctionCallResponseStructure;
import org.alrania.integration.data.structure.FunctionCallStructure;
import org.alrania.integration.data.validation.ValidationMessageCollector;

/**
 * Common base for operation types that call a function.
 *
 * @param <T> function type
 * @param <A> activity type
 */
public abstract class FunctionCallOperationType<T extends IntegrationEntity & Function, A extends EntityActivity<T>>
                                                                                              extends OperationType {
    
    /**
     * Passed to the auto-completer so it can resolve the function entity of the right class.
     */
    private final Class<T> functionClass;
    /**
     * The activity type of the call step; it is added to the allowed set and given to the
     * validator and insertion policy.
     */
    private final PipelineActivityType functionType;
    /**
     * Built once per instance in the constructor and reused by every method that needs a browser.
     */
    private final FunctionCallPipelineBrowserFactory<T, A> browserFactory;

    /**
     * The constructor calls this, so it runs before any subclass field is set and must not read
     * subclass state.
     */
    protected abstract FunctionCallPipelineBrowserFactory<T, A> createPipelineBrowserFactory();

    /**
     * Final test used by isRequest and isResponse after the structure class has matched.
     */
    protected abstract boolean isRecognizedFunctionCallType(EntityType entityType);

    public FunctionCallOperationType(int id, String name, String title, String description,
                                     Class<T> functionClass, PipelineActivityType functionType) {
        // Allowed activities are source, transformation, the subclass's function type, target and
        // script.
        super(id, name, title, description,
              ImmutableSet.of(PipelineActivityType.SOURCE, PipelineActivityType.TRANSFORMATION, functionType,
                      PipelineActivityType.TARGET, PipelineActivityType.SCRIPT));
        this.functionClass = functionClass;
        this.functionType = functionType;
        // Assigned last, after the two fields above, but still inside the superclass part of
        // construction.
        this.browserFactory = createPipelineBrowserFactory();
    }

    @Override
    public final boolean isEmailNotificationsSupported() {
        return true;
    }

    @Override
    public final boolean isChunkable() {
        return true;
    }

    @Override
    public final boolean hasSourceHistory() {
        return true;
    }

    /**
     * Always runnable; the execution mode is ignored.
     */
    @Override
    public final RunnableStatus checkRunnable(OperationExecutionMode mode) {
        return RunnableStatus.RUNNABLE;
    }

    @Override
    public final boolean hasPreConnectionPoint() {
        return true;
    }

    /**
     * Unlike the archive type, any Source or Target entity passes these filters, with no extra
     * condition.
     */
    @Override
    public EntityFilter getSourceFilter() {
        return EntityFilters.allOfType(EntityType.Source);
    }

    @Override
    public EntityFilter getTargetFilter() {
        return EntityFilters.allOfType(EntityType.Target);
    }

    @Override
    public final OperationPipelineValidator getPipelineValidator(Operation operation,
                                                                 OperationPipeline pipeline,
                                                                 ValidationMessageCollector collector) {
        // The browser reads this pipeline to find the function, request and response activities
        // that the validator checks.
        FunctionCallPipelineBrowser<T, A> browser = browserFactory.createBrowser(pipeline);
        return new FunctionCallPipelineValidator<>(functionType, operation, pipeline, browser, collector);
    }

    @Override
    public final PipelineAutoCompleter getPipelineAutoCompleter(IntegrationEntityLookup lookup) {
        // Only the factory is passed, not a browser, so the auto-completer can open browsers for
        // whatever pipeline it gets.
        return new FunctionCallAutoCompleter<>(functionClass, browserFactory, lookup);
    }

    @Override
    public final ActivityRemovingPolicy getRemovingPolicy(OperationPipeline pipeline) {
        // A new browser is bound to this pipeline, so the policy sees its current call layout.
        FunctionCallPipelineBrowser<T, A> browser = browserFactory.createBrowser(pipeline);
        return new FunctionCallRemovingPolicy(this, browser);
    }

    @Override
    public final OperationPipelineFactory getPipelineFactory() {
        // Always throws, so callers must not reach this method for function-call types.
        throw new UnsupportedOperationException("The documentation for OperationPipelineFactory says it " +
                "is needed when opening a pre-2.0 project. It is thus not applicable for " +
                "Connector Call operations.");
    }

    @Override
    public final EntityFilterProvider<Source> getSourceActivityFilterProvider(OperationPipeline pipeline) {
        return new TransformationSourceFilterProvider(pipeline);
    }

    @Override
    public final EntityFilterProvider<Target> getTargetActivityFilterProvider(OperationPipeline pipeline) {
        return new TransformationTargetFilterProvider(pipeline);
    }

    @Override
    public final EntityFilterProvider<Transformation> getTransformationActivityFilterProvider(OperationPipeline pipeline) {
        // Filters the transformation choices using the function, request and response found in
        // this pipeline.
        return new FunctionTransformationFilterProvider(createPipelineBrowser(pipeline));
    }

    @Override
    public final NewTransformationPreparer getNewTransformationPreparer() {
        return new FunctionCallTransformationPreparer(browserFactory);
    }

    /**
     * Fills in a newly created transformation placed next to the function call, so it matches the
     * call's structures.
     */
    private static class FunctionCallTransformationPreparer implements NewTransformationPreparer {

        private final FunctionCallPipelineBrowserFactory browserFactory;

        public FunctionCallTransformationPreparer(FunctionCallPipelineBrowserFactory browserFactory) {
            this.browserFactory = browserFactory;
        }

        /**
         * Does nothing when the pipeline has no function yet, or when the activity is neither the
         * request nor the response slot.
         */
        @Override
        public void prepareTransformation(Transformation transformation, OperationPipeline pipeline,
                                          PipelineActivity activity) {
            // The factory field is raw, so the function is cast below.
            FunctionCallPipelineBrowser browser = browserFactory.createBrowser(pipeline);
            Function function = (Function) browser.getFunction();
            if (function == null) {
                return;
            }

            // Identity comparison: the activity must be the very request or response object the
            // browser found, not an equal copy.
            if (activity == browser.getRequestActivity()) {
                configureRequest(transformation, function);

            } else if (activity == browser.getResponseActivity()) {
                configureResponse(transformation, function);
            }
        }

        /**
         * The response transformation reads the function's output. With a function named "Lookup"
         * it becomes "Lookup - Response" with the function's output structure as its input.
         */
        private void configureResponse(Transformation transformation, Function function) {
            transformation.setInputStructure(function.getOutputStructure());
            transformation.setName(function.getName() + " - Response");
        }

        /**
         * The request transformation produces the function's input, so its output structure is set
         * and its name ends in " - Request".
         */
        private void configureRequest(Transformation transformation, Function function) {
            transformation.setOutputStructure(function.getInputStructure());
            transformation.setName(function.getName() + " - Request");
        }
    }

    @Override
    public final OperationFunctionCollector getFunctionCollector() {
        return new DefaultOperationFunctionCollector();
    }

    /**
     * Only the response transformation may use the pass-through system transformation; every other
     * activity gets an empty list.
     */
    @Override
    public ImmutableList<SystemTransformation> getApplicableSystemTransformations(Operation operation,
                                                                                  OperationPipeline pipeline,
                                                                                  TransformationActivity activity) {
        // A new browser is built on each call to find the response activity; the comparison below
        // is by identity.
        TransformationActivity responseActivity = createPipelineBrowser(pipeline).getResponseActivity();
        if (activity == responseActivity) {
            return ImmutableList.of(SystemTransformation.PASS_THROUGH);
        }
        return ImmutableList.of();
    }

    @Override
    public final ActivityInsertionPolicy getInsertionPolicy(OperationPipeline pipeline) {
        return new FunctionCallInsertionPolicy(pipeline, functionType);
    }

    /**
     * Each call wraps a new browser over the given pipeline.
     */
    public final FunctionCallFilterProvider<T, A> getFunctionCallFilterProvider(OperationPipeline pipeline) {
        return new FunctionCallFilterProvider<>(createPipelineBrowser(pipeline));
    }

    public final FunctionCallPipelineBrowser<T, A> createPipelineBrowser(OperationPipeline pipeline) {
        return browserFactory.createBrowser(pipeline);
    }

    /**
     * A transformation is a request when its output is a function-call request structure whose
     * call id has an entity type the subclass accepts; a null output fails the instanceof test.
     */
    public final boolean isRequest(Transformation transformation) {
        DataStructure structure = transformation.getOutputStructure();
        return ( structure instanceof FunctionCallRequestStructure ) &&
               ( isRecognizedFunctionCall((FunctionCallRequestStructure) structure) );
    }

    /**
     * The mirror of isRequest: the input structure must be a function-call response structure that
     * the subclass accepts.
     */
    public final boolean isResponse(Transformation transformation) {
        DataStructure structure = transformation.getInputStructure();
        return ( structure instanceof FunctionCallResponseStructure ) &&
               ( isRecognizedFunctionCall((FunctionCallResponseStructure) structure) );
    }

    /**
     * Only the entity type of the call id is checked, not which entity it names.
     */
    private boolean isRecognizedFunctionCall(FunctionCallStructure structure) {
        return isRecognizedFunctionCallType(structure.getFunctionCallId().getEntityType());
    }
}
