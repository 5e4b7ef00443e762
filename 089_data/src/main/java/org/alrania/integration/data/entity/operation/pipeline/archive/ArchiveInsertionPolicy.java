/*
 * Decides which activity types may be inserted into an archive pipeline. Whatever connection is
 * asked about, the answer is the single script type, so sources, targets and transformations are
 * never offered.
 */
package org.alrania.integration.data.entity.operation.pipeline.archive;

import com.google.common.collect.ImmutableSet;

import org.alrania.integration.data.entity.operation.pipeline.ActivityConnection;
import org.alrania.integration.data.entity.operation.pipeline.ActivityInsertionPolicy;
import org.alrania.integration.data.entity.operation.pipeline.PipelineActivityType;

public final class ArchiveInsertionPolicy implements ActivityInsertionPolicy {
    @Override
    public ImmutableSet<PipelineActivityType> getAllowedActivities(final ActivityConnection connection) {
        return ImmutableSet.of(PipelineActivityType.SCRIPT);
    }
}
