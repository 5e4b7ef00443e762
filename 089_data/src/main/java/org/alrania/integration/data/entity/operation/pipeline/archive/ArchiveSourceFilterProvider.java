/*
 * Supplies the entity filter used when picking a source for an archive pipeline. The activity
 * argument is ignored, and every call returns the source filter held by the archive operation
 * type, so all source activities share one filter.
 */
package org.alrania.integration.data.entity.operation.pipeline.archive;

import org.alrania.integration.data.entity.Source;
import org.alrania.integration.data.entity.operation.ArchiveOperationType;
import org.alrania.integration.data.entity.operation.pipeline.PipelineActivity;
import org.alrania.integration.data.entity.operation.pipeline.filter.EntityFilterProvider;
import org.alrania.integration.data.functors.EntityFilter;

/**
 * Filters in sources that are applicable for archiving.
 * 
 * @see EntityFilterProvider
 */
public final class ArchiveSourceFilterProvider implements EntityFilterProvider<Source> {
    @Override
    public EntityFilter getFilter(final PipelineActivity<Source> activity) {
        return ArchiveOperationType.TYPE.getSourceFilter();
    }
}
