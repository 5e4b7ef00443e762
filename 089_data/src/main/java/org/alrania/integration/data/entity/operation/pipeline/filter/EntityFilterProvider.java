/*
 * Supplies, for a given pipeline activity, the EntityFilter whose apply method decides per entity
 * whether it is accepted for that activity.
 */
package org.alrania.integration.data.entity.operation.pipeline.filter;

import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.entity.operation.pipeline.PipelineActivity;
import org.alrania.integration.data.functors.EntityFilter;

public interface EntityFilterProvider<E extends IntegrationEntity> {

	EntityFilter getFilter(PipelineActivity<E> activity);

}
