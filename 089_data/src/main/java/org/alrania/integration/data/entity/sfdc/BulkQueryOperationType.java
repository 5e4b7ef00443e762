/*
 * Defines the Bulk Query operation type as the singleton TYPE, whose pipelines hold only bulk
 * load, target and script activities. New operations start from BulkQueryPipelineTemplate; users
 * may insert only scripts and cannot remove read-only activities. Only run mode is runnable, the
 * type keeps no source history, and targets are restricted by a FileBasedLocationFilter. The
 * nested validator requires a target that passes the same filter. Requests for a source filter or
 * a pipeline factory throw UnsupportedOperationException.
 */
package org.alrania.integration.data.entity.sfdc;

import com.google.common.collect.ImmutableSet;

import org.alrania.application.VersionFactory;
import org.alrania.integration.data.entity.IntegrationEntityLookup;
import org.alrania.integration.data.entity.Operation;
import org.alrania.integration.data.entity.Target;
import org.alrania.integration.data.entity.operation.OperationExecutionMode;
import org.alrania.integration.data.entity.operation.OperationType;
import org.alrania.integration.data.entity.operation.RunnableStatus;
import org.alrania.integration.data.entity.operation.pipeline.ActivityConnection;
import org.alrania.integration.data.entity.operation.pipeline.ActivityInsertionPolicy;
import org.alrania.integration.data.entity.operation.pipeline.ActivityRemovingPolicy;
import org.alrania.integration.data.entity.operation.pipeline.OperationPipeline;
import org.alrania.integration.data.entity.operation.pipeline.OperationPipelineBrowser;
import org.alrania.integration.data.entity.operation.pipeline.OperationPipelineFactory;
import org.alrania.integration.data.entity.operation.pipeline.OperationPipelineValidator;
import org.alrania.integration.data.entity.operation.pipeline.PipelineActivity;
import org.alrania.integration.data.entity.operation.pipeline.PipelineActivityType;
import org.alrania.integration.data.entity.operation.pipeline.PipelineAutoCompleter;
import org.alrania.integration.data.entity.operation.pipeline.RemoveActivityVetoException;
import org.alrania.integration.data.entity.operation.pipeline.filter.EntityFilterProvider;
import org.alrania.integration.data.functors.EntityFilter;
import org.alrania.integration.data.functors.FileBasedLocationFilter;
import org.alrania.integration.data.validation.ValidationMessageCollector;
import org.alrania.util.version.Version;

/**
 * Support for Salesforce operations with Bulk Query feature.
 */
public final class BulkQueryOperationType extends OperationType {

    /**
     * Single shared instance; the constructor is private, so callers compare against TYPE.
     */
    public static final BulkQueryOperationType TYPE = new BulkQueryOperationType(102);

    /**
     * Returned by getVersionIntroduced.
     */
    private static final Version VERSION = VersionFactory.newVersion(5, 0, 0, 41);


    private BulkQueryOperationType(int id) {
        // Bulk load, target and script are the activity types a pipeline of this type may contain.
        super(id, "BulkQuery", "Bulk Query", "Run a Salesforce Bulk Query", ImmutableSet.of(
                PipelineActivityType.BULK_LOAD, PipelineActivityType.TARGET, PipelineActivityType.SCRIPT));
    }

    @Override
    public boolean isEmailNotificationsSupported() {
        return true;
    }

    @Override
    public boolean isChunkable() {
        return false;
    }

    @Override
    public boolean hasSourceHistory() {
        // False, unlike bulk load, since these pipelines read from Salesforce rather than from a
        // source.
        return false;
    }

    @Override
    public RunnableStatus checkRunnable(OperationExecutionMode mode) {
        // Only RUN passes; any other mode, such as a test run, gets a not-runnable status with a
        // message.
        if (mode == OperationExecutionMode.RUN) {
            return RunnableStatus.RUNNABLE;
        }
        return RunnableStatus.notRunnable("A bulk query operation cannot be tested.");
    }

    @Override
    public EntityFilter getSourceFilter() {
        // Bulk query pipelines have no source activity, so any call throws.
        throw new UnsupportedOperationException();
    }

    @Override
    public EntityFilter getTargetFilter() {
        return new FileBasedLocationFilter();
    }

    @Override
    public OperationPipeline createNewTemplate() {
        return new BulkQueryPipelineTemplate().getPipeline();
    }

    @Override
    public OperationPipelineFactory getPipelineFactory() {
        throw new UnsupportedOperationException(
                "The documentation for OperationPipelineFactory says it is needed when opening "
                + "a pre-2.0 project. It is thus not applicable for Bulk Query operations.");
    }

    @Override
    public OperationPipelineValidator getPipelineValidator(Operation op, OperationPipeline pipe, ValidationMessageCollector collector) {
        return new PipelineValidatorImpl(op, pipe, collector);
    }

    @Override
    public PipelineAutoCompleter getPipelineAutoCompleter(IntegrationEntityLookup lookup) {
        // complete does nothing, so pipelines of this type are left exactly as built.
        return new PipelineAutoCompleter(lookup) {
            @Override
            public void complete(OperationPipeline pipeline, PipelineActivity activityNeedingComplete) {
            }
        };
    }

    @Override
    public EntityFilterProvider<Target> getTargetActivityFilterProvider(OperationPipeline pipeline) {
        return new EntityFilterProvider<Target>() {
            // Each target activity gets a fresh file-based filter, the same one getTargetFilter
            // returns.
            @Override public EntityFilter getFilter(PipelineActivity<Target> activity) {
                return BulkQueryOperationType.this.getTargetFilter();
            }
        };
    }

    @Override
    public ActivityInsertionPolicy getInsertionPolicy(OperationPipeline pipeline) {
        return new ActivityInsertionPolicy() {
            @Override
            public ImmutableSet<PipelineActivityType> getAllowedActivities(ActivityConnection connection) {
                // Whatever the connection, only script activities may be inserted.
                return ImmutableSet.of(PipelineActivityType.SCRIPT);
            }
        };
    }

    @Override
    public ActivityRemovingPolicy getRemovingPolicy(OperationPipeline pipeline) {
        return new ActivityRemovingPolicy() {
            @Override
            public void checkRemovalAllowed(PipelineActivity activity) throws RemoveActivityVetoException {
                // Read-only activities are vetoed; others, such as inserted scripts, may be
                // removed.
                if (activity.isReadOnly()) {
                    throw new RemoveActivityVetoException("The selected activity cannot be removed.");
                }
            }
        };
    }

    @Override
    public boolean isSelectable() {
        return false;
    }

    @Override
    public Version getVersionIntroduced() {
        return VERSION;
    }



    /**
     * Checks that the pipeline has a target and that it passes this type's target filter.
     */
    private static class PipelineValidatorImpl extends OperationPipelineValidator {

        public PipelineValidatorImpl(Operation operation, OperationPipeline pipeline, ValidationMessageCollector collector) {
            super(operation, pipeline, collector);
        }

        @Override
        public void validate() {
            OperationPipelineBrowser browser = new OperationPipelineBrowser(pipeline);
            Target target = browser.getTarget();
            if (target == null) {
                // A missing target is fatal, and the return skips the filter check on null.
                fatal("No target specified");
                return;
            }
            validateTarget(target);
        }

        private void validateTarget(Target target) {
            // Uses the same filter as target selection, so a target the selector would reject is
            // also reported here.
            if (!BulkQueryOperationType.TYPE.getTargetFilter().apply(target)) {
                fatal("The selected Target is not applicable for a Bulk Query operation.");
            }
        }
    }
}
