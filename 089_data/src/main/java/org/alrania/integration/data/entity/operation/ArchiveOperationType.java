/*
 * Defines the single archive operation type, whose pipeline allows only source, target and script
 * activities. Its entity filters admit only sources that report themselves archivable and targets
 * that accept archives. Most getters build a new archive-specific helper on every call and ignore
 * the pipeline argument, so no state is shared between calls. The flags report it always runnable,
 * not chunkable, with source history and email notifications.
 */
package org.alrania.integration.data.entity.operation;

import com.google.common.collect.ImmutableSet;

import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.entity.IntegrationEntityLookup;
import org.alrania.integration.data.entity.Operation;
import org.alrania.integration.data.entity.Source;
import org.alrania.integration.data.entity.Target;
import org.alrania.integration.data.entity.operation.pipeline.ActivityInsertionPolicy;
import org.alrania.integration.data.entity.operation.pipeline.ActivityRemovingPolicy;
import org.alrania.integration.data.entity.operation.pipeline.ArchiveTemplate;
import org.alrania.integration.data.entity.operation.pipeline.OperationPipeline;
import org.alrania.integration.data.entity.operation.pipeline.OperationPipelineFactory;
import org.alrania.integration.data.entity.operation.pipeline.OperationPipelineValidator;
import org.alrania.integration.data.entity.operation.pipeline.PipelineActivityType;
import org.alrania.integration.data.entity.operation.pipeline.PipelineAutoCompleter;
import org.alrania.integration.data.entity.operation.pipeline.archive.ArchiveAutoCompleter;
import org.alrania.integration.data.entity.operation.pipeline.archive.ArchiveInsertionPolicy;
import org.alrania.integration.data.entity.operation.pipeline.archive.ArchivePipelineFactory;
import org.alrania.integration.data.entity.operation.pipeline.archive.ArchivePipelineValidator;
import org.alrania.integration.data.entity.operation.pipeline.archive.ArchiveRemovingPolicy;
import org.alrania.integration.data.entity.operation.pipeline.archive.ArchiveSourceFilterProvider;
import org.alrania.integration.data.entity.operation.pipeline.archive.ArchiveTargetFilterProvider;
import org.alrania.integration.data.entity.operation.pipeline.filter.EntityFilterProvider;
import org.alrania.integration.data.functors.EntityFilter;
import org.alrania.integration.data.validation.ValidationMessageCollector;

/**
 * Archive operation.
 */
public final class ArchiveOperationType extends OperationType {

    /**
     * Sole instance, with id 1; the constructor is private, so this is the only way to get the
     * type.
     */
    public static final ArchiveOperationType TYPE = new ArchiveOperationType(1);

    private ArchiveOperationType(int id) {
        // Name and title are both "Archive". The allowed activity set leaves out TRANSFORMATION,
        // so a transformation step is not among the allowed activities.
        super(id, "Archive", "Archive", "Archive data",
                ImmutableSet.of(PipelineActivityType.SOURCE, PipelineActivityType.TARGET, PipelineActivityType.SCRIPT));
    }

    @Override
    public RunnableStatus checkRunnable(OperationExecutionMode mode) {
        // Runnable in every execution mode; the mode is not inspected.
        return RunnableStatus.RUNNABLE;
    }

    @Override
    public OperationPipeline createNewTemplate() {
        // Builds a new template on each call and returns its pipeline, so callers never share one
        // pipeline.
        return new ArchiveTemplate().getPipeline();
    }

    @Override
    public ActivityInsertionPolicy getInsertionPolicy(OperationPipeline pipeline) {
        return new ArchiveInsertionPolicy();
    }

    @Override
    public EntityFilter getSourceFilter() {
        // The instanceof test also turns a null entity into false before the cast.
        return new EntityFilter() {
            @Override
            public boolean apply(IntegrationEntity entity) {
                return (entity instanceof Source) && ((Source)entity).isArchivable();
            }
        };
    }

    @Override
    public EntityFilter getTargetFilter() {
        // Same pattern for targets: only Target entities for which canBeTargetForArchive() is true
        // pass.
        return new EntityFilter() {
            @Override
            public boolean apply(IntegrationEntity entity) {
                return (entity instanceof Target) && ((Target)entity).canBeTargetForArchive();
            }
        };
    }

    @Override
    public OperationPipelineValidator getPipelineValidator(Operation operation, OperationPipeline pipeline,
                                                           ValidationMessageCollector collector) {
        return new ArchivePipelineValidator(operation, pipeline, collector);
    }

    @Override
    public OperationPipelineFactory getPipelineFactory() {
        return new ArchivePipelineFactory();
    }

    @Override
    public PipelineAutoCompleter getPipelineAutoCompleter(IntegrationEntityLookup context) {
        return new ArchiveAutoCompleter(context);
    }

    @Override
    public ActivityRemovingPolicy getRemovingPolicy(OperationPipeline pipeline) {
        return new ArchiveRemovingPolicy();
    }

    /**
     * The pipeline is unused, so the source choices do not depend on what the pipeline already
     * holds.
     */
    @Override
    public EntityFilterProvider<Source> getSourceActivityFilterProvider(OperationPipeline pipeline) {
        return new ArchiveSourceFilterProvider();
    }

    @Override
    public EntityFilterProvider<Target> getTargetActivityFilterProvider(OperationPipeline pipeline) {
        return new ArchiveTargetFilterProvider();
    }

    @Override
    public boolean hasSourceHistory() {
        return true;
    }

    @Override
    public boolean isChunkable() {
        // Archive operations are reported as not chunkable, unlike the function-call types.
        return false;
    }

    @Override
    public boolean isEmailNotificationsSupported() {
        return true;
    }

    @Override
    public String getIndefiniteArticle() {
        // The article written before this type's name in text; "an" fits the vowel at the start of
        // "Archive".
        return "an";
    }
}
