/*
 * Describes the script kind of operation as one shared instance that the operation framework
 * queries for its pipeline helpers and capability flags. Its pipelines may hold only SCRIPT
 * activities. The template, insertion and removing policies, auto-completer and validator all come
 * from script-specific classes, and each call creates a new one. It accepts no source or target
 * entities, offers no pipeline factory, keeps no source history, cannot be chunked, and supports
 * email notifications.
 */
package org.alrania.integration.data.entity.operation;

import com.google.common.collect.ImmutableSet;

import org.alrania.integration.data.entity.IntegrationEntityLookup;
import org.alrania.integration.data.entity.Operation;
import org.alrania.integration.data.entity.operation.pipeline.ActivityInsertionPolicy;
import org.alrania.integration.data.entity.operation.pipeline.ActivityRemovingPolicy;
import org.alrania.integration.data.entity.operation.pipeline.OperationPipeline;
import org.alrania.integration.data.entity.operation.pipeline.OperationPipelineFactory;
import org.alrania.integration.data.entity.operation.pipeline.OperationPipelineValidator;
import org.alrania.integration.data.entity.operation.pipeline.PipelineActivityType;
import org.alrania.integration.data.entity.operation.pipeline.PipelineAutoCompleter;
import org.alrania.integration.data.entity.operation.pipeline.ScriptTemplate;
import org.alrania.integration.data.entity.operation.pipeline.script.ScriptAutoCompleter;
import org.alrania.integration.data.entity.operation.pipeline.script.ScriptInsertionPolicy;
import org.alrania.integration.data.entity.operation.pipeline.script.ScriptPipelineValidator;
import org.alrania.integration.data.entity.operation.pipeline.script.ScriptRemovingPolicy;
import org.alrania.integration.data.functors.EntityFilter;
import org.alrania.integration.data.validation.ValidationMessageCollector;

public final class ScriptOperationType extends OperationType {

  public static final ScriptOperationType TYPE = new ScriptOperationType();

  /**
   * The private constructor leaves TYPE as the only instance, so operation types can be compared
   * by identity.
   */
  private ScriptOperationType() {
    super(8,
          "Script",
          "Script",
          "Call a script",
          ImmutableSet.of(PipelineActivityType.SCRIPT));
  }

  @Override
  public RunnableStatus checkRunnable(OperationExecutionMode mode) {
    // Script operations are reported runnable in every execution mode; the mode is not consulted.
    return RunnableStatus.RUNNABLE;
  }

  @Override
  public OperationPipeline createNewTemplate() {
    return new ScriptTemplate().getPipeline();
  }

  @Override
  public ActivityInsertionPolicy getInsertionPolicy(OperationPipeline pipeline) {
    // The pipeline argument is not used here, unlike the removing policy below, which is built
    // around the pipeline.
    return new ScriptInsertionPolicy();
  }

  @Override
  public PipelineAutoCompleter getPipelineAutoCompleter(IntegrationEntityLookup entityLookup) {
    return new ScriptAutoCompleter(entityLookup);
  }

  @Override
  public OperationPipelineFactory getPipelineFactory() {
    // Callers must not ask script operations for a pipeline factory: every call throws
    // UnsupportedOperationException.
    throw new UnsupportedOperationException();
  }

  @Override
  public OperationPipelineValidator getPipelineValidator(Operation op,
                                                         OperationPipeline pipeline,
                                                         ValidationMessageCollector collector) {
    return new ScriptPipelineValidator(op, pipeline, collector);
  }

  @Override
  public ActivityRemovingPolicy getRemovingPolicy(OperationPipeline pipeline) {
    return new ScriptRemovingPolicy(pipeline);
  }

  @Override
  public EntityFilter getSourceFilter() {
    // Both filters reject every entity, so no source or target can be picked for this operation
    // type.
    return EntityFilter.REJECT_ALL;
  }

  @Override
  public EntityFilter getTargetFilter() {
    return EntityFilter.REJECT_ALL;
  }

  @Override
  public boolean hasSourceHistory() {
    return false;
  }

  @Override
  public boolean isChunkable() {
    return false;
  }

  @Override
  public boolean isEmailNotificationsSupported() {
    return true;
  }
}
