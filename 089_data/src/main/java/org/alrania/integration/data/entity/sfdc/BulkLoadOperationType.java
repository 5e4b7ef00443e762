/*
 * Defines the Bulk Load operation type as the singleton TYPE, whose pipelines hold only source,
 * bulk load and script activities. New operations start from BulkLoadPipelineTemplate, a read-only
 * source followed by a read-only bulk load; users may insert only scripts and cannot remove
 * read-only activities. Only run mode is runnable, the type is not chunkable and not selectable,
 * and sources are restricted by a FileBasedLocationFilter. The nested validator requires a source
 * that passes the same filter. Requests for a target filter or a pipeline factory throw
 * UnsupportedOperationException.
 */
package org.alrania.integration.data.entity.sfdc;

import com.google.common.collect.ImmutableSet;

import org.alrania.application.VersionFactory;
import org.alrania.integration.data.entity.IntegrationEntityLookup;
import org.alrania.integration.data.entity.Operation;
import org.alrania.integration.data.entity.Source;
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
 * Support for Salesforce operations with Bulk Load feature.
 */
public final class BulkLoadOperationType extends OperationType {

    /**
     * Single shared instance; the constructor is private, so callers compare against TYPE.
     */
    public static final BulkLoadOperationType TYPE = new BulkLoadOperationType(101);

    /**
     * Returned by getVersionIntroduced.
     */
    private static final Version VERSION = VersionFactory.newVersion(4, 1, 0, 5);


    private BulkLoadOperationType(int id) {
        // Source, bulk load and script are the activity types a pipeline of this type may contain.
        super(id, "BulkLoad", "Bulk Load", "Run a Salesforce Bulk Load", ImmutableSet.of(
                PipelineActivityType.SOURCE, PipelineActivityType.BULK_LOAD, PipelineActivityType.SCRIPT));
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
        return true;
    }

    @Override
    public RunnableStatus checkRunnable(OperationExecutionMode mode) {
        // Only RUN passes; any other mode, such as a test run, gets a not-runnable status with a
        // message.
        if (mode == OperationExecutionMode.RUN) {
            return RunnableStatus.RUNNABLE;
        }
        return RunnableStatus.notRunnable("A bulk load operation cannot be tested.");
    }

    @Override
    public EntityFilter getSourceFilter() {
        return new FileBasedLocationFilter();
    }

    @Override
    public EntityFilter getTargetFilter() {
        // Bulk load pipelines have no target activity, so any call throws.
        throw new UnsupportedOperationException();
    }

    @Override
    public OperationPipeline createNewTemplate() {
        return new BulkLoadPipelineTemplate().getPipeline();
    }

    @Override
    public OperationPipelineFactory getPipelineFactory() {
        throw new UnsupportedOperationException(
                "The documentation for OperationPipelineFactory says it is needed when opening "
                + "a pre-2.0 project. It is thus not applicable for Bulk Load operations.");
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
    public EntityFilterProvider<Source> getSourceActivityFilterProvider(OperationPipeline pipeline) {
        return new EntityFilterProvider<Source>() {
            // Each source activity gets a fresh file-based filter, the same one getSourceFilter
            // returns.
            @Override public EntityFilter getFilter(PipelineActivity<Source> activity) {
                return BulkLoadOperationType.this.getSourceFilter();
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
                // Read-only activities, such as the template's source and bulk load, are vetoed;
                // others, such as inserted scripts, may be removed.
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
     * Checks that the pipeline has a source and that it passes this type's source filter.
     */
    private static class PipelineValidatorImpl extends OperationPipelineValidator {

        public PipelineValidatorImpl(Operation operation, OperationPipeline pipeline, ValidationMessageCollector collector) {
            super(operation, pipeline, collector);
        }

        @Override
        public void validate() {
            OperationPipelineBrowser browser = new OperationPipelineBrowser(pipeline);
            Source source = browser.getSource();
            if (source == null) {
                // A missing source is fatal, and the return skips the filter check on null.
                fatal("No source specified");
                return;
            }
            validateSource(source);
        }

        private void validateSource(Source source) {
            // Uses the same filter as source selection, so a source the selector would reject is
            // also reported here.
            if (!BulkLoadOperationType.TYPE.getSourceFilter().apply(source)) {
                fatal("The selected Source is not applicable for a Bulk Load operation.");
            }
        }
    }
}
