/*
 * Builds the pipeline for an archive operation from a stored operation. It resolves the
 * operation's source and target IDs through the lookup and chains a source activity directly to a
 * target activity, with no transformation step between them.
 */
package org.alrania.integration.data.entity.operation.pipeline.archive;

import com.google.common.collect.Lists;

import java.util.List;

import org.alrania.integration.data.entity.IntegrationEntityLookup;
import org.alrania.integration.data.entity.Operation;
import org.alrania.integration.data.entity.Source;
import org.alrania.integration.data.entity.Target;
import org.alrania.integration.data.entity.operation.ArchiveOperationType;
import org.alrania.integration.data.entity.operation.pipeline.OperationPipeline;
import org.alrania.integration.data.entity.operation.pipeline.OperationPipelineFactory;
import org.alrania.integration.data.entity.operation.pipeline.PipelineActivity;
import org.alrania.integration.data.entity.operation.pipeline.SourceActivity;
import org.alrania.integration.data.entity.operation.pipeline.TargetActivity;

/**
 * Creates an archive operation from an operation.
 */
public final class ArchivePipelineFactory implements OperationPipelineFactory {
    @Override
    public OperationPipeline createPipeline(final Operation operation, final IntegrationEntityLookup lookup) {
        // If the lookup gives null for an ID, newInstance still produces a name-only activity, so
        // the pipeline holds both ends either way.
        final SourceActivity source = SourceActivity.newInstance(lookup.getEntity(
                operation.getSourceId(),
                Source.class),
                "Source");
        final TargetActivity target = TargetActivity.newInstance(lookup.getEntity(
                operation.getTargetId(),
                Target.class),
                "Target");

        // Order matters here: the source goes first and the target second, which gives a chain of
        // exactly two activities.
        final List<PipelineActivity> activities = Lists.newArrayList();
        activities.add(source);
        activities.add(target);
        return new OperationPipeline(ArchiveOperationType.TYPE, activities);
    }
}
