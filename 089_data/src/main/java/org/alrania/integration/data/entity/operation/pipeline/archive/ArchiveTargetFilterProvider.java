/*
 * Supplies the entity filter used when picking a target for an archive pipeline. The activity
 * argument is ignored, and every call returns the target filter held by the archive operation
 * type, so all target activities share one filter.
 */
package org.alrania.integration.data.entity.operation.pipeline.archive;

import org.alrania.integration.data.entity.Target;
import org.alrania.integration.data.entity.operation.ArchiveOperationType;
import org.alrania.integration.data.entity.operation.pipeline.PipelineActivity;
import org.alrania.integration.data.entity.operation.pipeline.filter.EntityFilterProvider;
import org.alrania.integration.data.functors.EntityFilter;

/**
 * Filters in targets that are applicable for archiving.
 * 
 * @see EntityFilterProvider
 */
public final class ArchiveTargetFilterProvider implements EntityFilterProvider<Target> {
    @Override
    public EntityFilter getFilter(final PipelineActivity<Target> activity) {
        return ArchiveOperationType.TYPE.getTargetFilter();
    }
}
