/*
 * Supplies the entity filter for a source step of an operation pipeline, narrowing the sources
 * offered to those that the nearest following transformation can read. getFilter starts at the
 * step after the given one, and checkFilter recurses forward one step at a time. getFilterImpl
 * turns the first TransformationActivity met into a TransformationBasedFilter. If no
 * transformation follows, every entity of the Source type is offered. The provider keeps only the
 * pipeline, so each call walks it afresh.
 */
package org.alrania.integration.data.entity.operation.pipeline.transformation;

import com.google.common.base.Preconditions;

import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.entity.Source;
import org.alrania.integration.data.entity.Transformation;
import org.alrania.integration.data.entity.operation.pipeline.OperationPipeline;
import org.alrania.integration.data.entity.operation.pipeline.PipelineActivity;
import org.alrania.integration.data.entity.operation.pipeline.TransformationActivity;
import org.alrania.integration.data.entity.operation.pipeline.filter.EntityFilterProvider;
import org.alrania.integration.data.functors.EntityFilter;
import org.alrania.integration.data.functors.EntityFilters;

public final class TransformationSourceFilterProvider implements
        EntityFilterProvider<Source> {

  private final OperationPipeline pipeline;

  public TransformationSourceFilterProvider(final OperationPipeline pipeline) {
    this.pipeline = Preconditions.checkNotNull(pipeline);
  }

  @Override
  public EntityFilter getFilter(final PipelineActivity<Source> activity) {

    // A source placed last has no next step and falls through to the unrestricted filter.
    final PipelineActivity nextActivity = pipeline.getNextActivity(activity);
    if (nextActivity != null) {
      final EntityFilter filter = checkFilter(nextActivity);
      if (filter != null) {
        return filter;
      }
    }

    return EntityFilters.allOfType(EntityType.Source);
  }

  /**
   * Returns null when no transformation lies anywhere after the given step; the recursion depth
   * grows with the number of other steps passed on the way.
   */
  private EntityFilter checkFilter(final PipelineActivity activity) {
    EntityFilter filterImpl = getFilterImpl(activity);
    if (filterImpl != null) {
      return filterImpl;
    }

    final PipelineActivity nextActivity = pipeline.getNextActivity(activity);
    if (nextActivity != null) {
      filterImpl = checkFilter(nextActivity);
    }

    return filterImpl;
  }

  private EntityFilter getFilterImpl(final PipelineActivity activity) {
    if (activity instanceof TransformationActivity) {
      final TransformationActivity tfActivity = (TransformationActivity) activity;
      final Transformation tf = tfActivity.getContent();
      return new TransformationBasedFilter(tf);
    }

    return null;
  }

  private static final class TransformationBasedFilter implements EntityFilter {

    private final Transformation tf;

    public TransformationBasedFilter(final Transformation tf) {
      this.tf = tf;
    }

    @Override
    public boolean apply(final IntegrationEntity entity) {
      if (entity instanceof Source) {
        return accept((Source) entity);
      }

      return false;
    }

    private boolean accept(final Source source) {
      // A transformation activity with no content accepts every source.
      return tf == null || tf.canGetInputFrom(source);
    }
  }
}
