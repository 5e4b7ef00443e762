/*
 * Supplies the entity filter for a target step of an operation pipeline, narrowing the targets
 * offered to those that the nearest preceding transformation can send output to. getFilter walks
 * backwards from the given step in a loop, skipping steps of other kinds. getFilterImpl turns the
 * first TransformationActivity found into a TransformationBasedFilter. Without any earlier
 * transformation, every entity of the Target type is offered.
 */
package org.alrania.integration.data.entity.operation.pipeline.transformation;

import com.google.common.base.Preconditions;

import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.entity.Target;
import org.alrania.integration.data.entity.Transformation;
import org.alrania.integration.data.entity.operation.pipeline.OperationPipeline;
import org.alrania.integration.data.entity.operation.pipeline.PipelineActivity;
import org.alrania.integration.data.entity.operation.pipeline.TransformationActivity;
import org.alrania.integration.data.entity.operation.pipeline.filter.EntityFilterProvider;
import org.alrania.integration.data.functors.EntityFilter;
import org.alrania.integration.data.functors.EntityFilters;

public final class TransformationTargetFilterProvider implements
        EntityFilterProvider<Target> {

  private final OperationPipeline pipeline;

  public TransformationTargetFilterProvider(final OperationPipeline pipeline) {
    this.pipeline = Preconditions.checkNotNull(pipeline);
  }

  @Override
  public EntityFilter getFilter(final PipelineActivity<Target> activity) {

    // The walk starts from the step before the target, so the target step itself is never tested;
    // the loop ends when getPreviousActivity returns null at the head of the pipeline.
    PipelineActivity previousActivity = pipeline.getPreviousActivity(activity);
    while (previousActivity != null) {
      final EntityFilter filterImpl = getFilterImpl(previousActivity);
      if (filterImpl != null) {
        return filterImpl;
      }

      previousActivity = pipeline.getPreviousActivity(previousActivity);
    }

    return EntityFilters.allOfType(EntityType.Target);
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
      // Entities that are not targets are always rejected, even when the wrapped transformation is
      // null.
      if (entity instanceof Target) {
        return accept((Target) entity);
      }

      return false;
    }

    private boolean accept(final Target target) {
      return tf == null || tf.canSendOutputTo(target);
    }
  }
}
