/*
 * Describes the transformation kind of operation as one shared instance that the operation
 * framework queries for pipeline helpers, entity filters and capability flags. Its pipelines may
 * hold source, transformation, target and script activities. Most helpers are
 * transformation-specific classes created on each call, and most take the pipeline so they can
 * inspect its current activities. The nested preparer fills a newly created transformation's
 * source and target ids from the pipeline's own source and target when their locations carry an
 * associated structure.
 */
package org.alrania.integration.data.entity.operation;

import com.google.common.collect.ImmutableSet;

import org.alrania.integration.data.Locatable;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.entity.IntegrationEntityLookup;
import org.alrania.integration.data.entity.Operation;
import org.alrania.integration.data.entity.Source;
import org.alrania.integration.data.entity.SystemSource;
import org.alrania.integration.data.entity.SystemTarget;
import org.alrania.integration.data.entity.Target;
import org.alrania.integration.data.entity.Transformation;
import org.alrania.integration.data.entity.operation.pipeline.ActivityInsertionPolicy;
import org.alrania.integration.data.entity.operation.pipeline.ActivityRemovingPolicy;
import org.alrania.integration.data.entity.operation.pipeline.DefaultOperationFunctionCollector;
import org.alrania.integration.data.entity.operation.pipeline.OperationFunctionCollector;
import org.alrania.integration.data.entity.operation.pipeline.OperationPipeline;
import org.alrania.integration.data.entity.operation.pipeline.OperationPipelineFactory;
import org.alrania.integration.data.entity.operation.pipeline.OperationPipelineValidator;
import org.alrania.integration.data.entity.operation.pipeline.PipelineActivity;
import org.alrania.integration.data.entity.operation.pipeline.PipelineActivityType;
import org.alrania.integration.data.entity.operation.pipeline.PipelineAutoCompleter;
import org.alrania.integration.data.entity.operation.pipeline.TransformationTemplate;
import org.alrania.integration.data.entity.operation.pipeline.filter.EntityFilterProvider;
import org.alrania.integration.data.entity.operation.pipeline.transformation.TransformationAutoCompleter;
import org.alrania.integration.data.entity.operation.pipeline.transformation.TransformationFilterProvider;
import org.alrania.integration.data.entity.operation.pipeline.transformation.TransformationInsertionPolicy;
import org.alrania.integration.data.entity.operation.pipeline.transformation.TransformationPipelineBrowser;
import org.alrania.integration.data.entity.operation.pipeline.transformation.TransformationPipelineFactory;
import org.alrania.integration.data.entity.operation.pipeline.transformation.TransformationPipelineValidator;
import org.alrania.integration.data.entity.operation.pipeline.transformation.TransformationRemovingPolicy;
import org.alrania.integration.data.entity.operation.pipeline.transformation.TransformationSourceFilterProvider;
import org.alrania.integration.data.entity.operation.pipeline.transformation.TransformationTargetFilterProvider;
import org.alrania.integration.data.functors.EntityFilter;
import org.alrania.integration.data.location.DataLocation;
import org.alrania.integration.data.structure.StructureLocationAssociations;
import org.alrania.integration.data.validation.ValidationMessageCollector;

public final class TransformationOperationType extends OperationType {

  /**
   * This is the only instance because the constructor is private, so identity comparisons such as
   * those in ValidationUtils rely on this field.
   */
  public static final TransformationOperationType TYPE = new TransformationOperationType(3);

  private TransformationOperationType(int typeId) {
    super(typeId,
          "Transformation",
          "Transformation",
          "Transform data",
          ImmutableSet.of(PipelineActivityType.SOURCE,
                          PipelineActivityType.TRANSFORMATION,
                          PipelineActivityType.TARGET,
                          PipelineActivityType.SCRIPT));
  }

  @Override
  public RunnableStatus checkRunnable(OperationExecutionMode mode) {
    // Always runnable, whatever the execution mode.
    return RunnableStatus.RUNNABLE;
  }

  @Override
  public OperationPipeline createNewTemplate() {
    return new TransformationTemplate().getPipeline();
  }

  @Override
  public OperationFunctionCollector getFunctionCollector() {
    // Each call gets its own DefaultOperationFunctionCollector instance.
    return new DefaultOperationFunctionCollector();
  }

  @Override
  public ActivityInsertionPolicy getInsertionPolicy(OperationPipeline pipeline) {
    // The insertion policy is built around the pipeline, while the removing policy below ignores
    // it.
    return new TransformationInsertionPolicy(pipeline);
  }

  @Override
  public PipelineAutoCompleter getPipelineAutoCompleter(IntegrationEntityLookup entityLookup) {
    return new TransformationAutoCompleter(entityLookup);
  }

  @Override
  public OperationPipelineFactory getPipelineFactory() {
    // Pipelines are created through a transformation-specific factory, where the script type
    // throws instead.
    return new TransformationPipelineFactory();
  }

  @Override
  public OperationPipelineValidator getPipelineValidator(Operation op,
                                                         OperationPipeline pipeline,
                                                         ValidationMessageCollector collector) {
    return new TransformationPipelineValidator(op, pipeline, collector);
  }

  @Override
  public ActivityRemovingPolicy getRemovingPolicy(OperationPipeline pipeline) {
    return new TransformationRemovingPolicy();
  }

  @Override
  public EntityFilterProvider<Source> getSourceActivityFilterProvider(OperationPipeline pipeline) {
    return new TransformationSourceFilterProvider(pipeline);
  }

  @Override
  public EntityFilter getSourceFilter() {
    return new EntityFilter() {
      @Override
      public boolean apply(IntegrationEntity entity) {
        if (entity instanceof Source) {
          // Any source is accepted except the WEB_SERVICE_CALL system source, and entities that
          // are not sources are rejected. For example, a Target entity yields false, and
          // SystemSource.WEB_SERVICE_CALL yields false by identity.
          return entity != SystemSource.WEB_SERVICE_CALL;
        }
        return false;
      }
    };
  }

  @Override
  public EntityFilterProvider<Target> getTargetActivityFilterProvider(OperationPipeline pipeline) {
    return new TransformationTargetFilterProvider(pipeline);
  }

  @Override
  public EntityFilter getTargetFilter() {
    return new EntityFilter() {
      @Override
      public boolean apply(IntegrationEntity entity) {
        if (entity instanceof Target) {
          // Mirrors the source filter: every target passes except SystemTarget.WEB_SERVICE_CALL,
          // which is compared by identity.
          return entity != SystemTarget.WEB_SERVICE_CALL;
        }
        return false;
      }
    };
  }

  @Override
  public EntityFilterProvider<Transformation> getTransformationActivityFilterProvider(OperationPipeline pipeline) {
    return new TransformationFilterProvider(pipeline);
  }

  @Override
  public boolean hasSourceHistory() {
    // Transformation operations keep source history and can be chunked, unlike script operations.
    return true;
  }

  @Override
  public boolean isChunkable() {
    return true;
  }

  @Override
  public boolean isEmailNotificationsSupported() {
    return true;
  }

  @Override
  public NewTransformationPreparer getNewTransformationPreparer() {
    // Each call returns a new preparer, which holds no fields.
    return new NewTransformationPreparerImpl();
  }

  /**
   * Fills in the source and target ids of a transformation being added to a pipeline, using the
   * source and target the pipeline browser finds. Each id is set only when applicable and is
   * otherwise left unchanged.
   */
  private static class NewTransformationPreparerImpl implements NewTransformationPreparer {

    @Override
    public void prepareTransformation(Transformation tf,
                                      OperationPipeline pipeline,
                                      PipelineActivity activity) {

      TransformationPipelineBrowser browser = new TransformationPipelineBrowser(pipeline);
      // Source and target are handled independently, so a pipeline with a structured source but no
      // target still gets its source id set.
      checkSource(tf, browser);
      checkTarget(tf, browser);
    }

    private static void checkSource(Transformation tf, TransformationPipelineBrowser browser) {
      Source source = browser.getSource();
      if (isApplicable(source)) {
        // The transformation records the source by its ID, and an existing source id is
        // overwritten only when the source applies.
        tf.setSourceId(source.getID());
      }
    }

    /**
     * Applicable means non-null, with a non-null location whose data location type has an
     * associated structure per StructureLocationAssociations. A missing source or target, or a
     * location with no structure, returns false.
     */
    private static boolean isApplicable(Locatable locationProvider) {
      if (locationProvider == null) {
        return false;
      }
      DataLocation location = locationProvider.getLocation();
      if (location == null) {
        return false;
      }
      return StructureLocationAssociations.hasAssociatedStructure(location.getDataLocationType());
    }

    private static void checkTarget(Transformation tf, TransformationPipelineBrowser browser) {
      Target target = browser.getTarget();
      if (isApplicable(target)) {
        // The same rule as for the source applies: the target id is copied only if the target's
        // location has an associated structure.
        tf.setTargetId(target.getID());
      }
    }
  }
}
