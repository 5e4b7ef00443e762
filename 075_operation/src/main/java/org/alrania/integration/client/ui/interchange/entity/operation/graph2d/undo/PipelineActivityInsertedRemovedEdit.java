/*
 * Shared state and logic for undo records of a pipeline activity being inserted or removed; the
 * two subclasses call the same steps in opposite directions. At construction it records the
 * operation id, the activity's type and position, the positions of its neighbours, and its content
 * id when that content is an integration entity. It keeps no reference to the activity itself.
 * Reinserting builds an empty activity of the recorded type and places it first, last or between,
 * depending on which neighbour positions are null. Removal deletes whatever activity sits at the
 * recorded position.
 */
package org.alrania.integration.client.ui.interchange.entity.operation.graph2d.undo;

import javax.swing.undo.AbstractUndoableEdit;

import org.alrania.application.ui.Alert;
import org.alrania.integration.client.ui.interchange.entity.operation.graph2d.controller.OperationGraphController;
import org.alrania.integration.client.ui.interchange.entity.operation.graph2d.node.OperationWrapperNode;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.entity.IntegrationEntityId;
import org.alrania.integration.data.entity.IntegrationEntityLookup;
import org.alrania.integration.data.entity.id.OperationId;
import org.alrania.integration.data.entity.operation.pipeline.EntityActivity;
import org.alrania.integration.data.entity.operation.pipeline.OperationPipeline;
import org.alrania.integration.data.entity.operation.pipeline.PipelineActivity;
import org.alrania.integration.data.entity.operation.pipeline.PipelineActivityPosition;
import org.alrania.integration.data.entity.operation.pipeline.PipelineActivityType;
import org.alrania.integration.data.entity.operation.pipeline.RemoveActivityVetoException;

abstract class PipelineActivityInsertedRemovedEdit extends AbstractUndoableEdit {

  private final OperationGraphController controller;
  private final OperationId opId;
  private final PipelineActivityType activityType;
  /**
   * A neighbour position is null when the activity had no predecessor or no successor, and
   * insertActivity uses these nulls to choose where to reinsert.
   */
  private final PipelineActivityPosition activityPosition, previousPosition, nextPosition;
  private final IntegrationEntityId contentId;

  public PipelineActivityInsertedRemovedEdit(OperationGraphController controller, PipelineActivity activity, OperationWrapperNode node) {
    this.controller = controller;
    this.opId = node.getOperationId();

    OperationPipeline pipeline = node.getPipeline();
    this.activityType = activity.getType();
    this.activityPosition = pipeline.getPosition(activity);
    this.previousPosition = getPrevious(pipeline, activity);
    this.nextPosition = getNext(pipeline, activity);

    this.contentId = getContentId(activity);
  }

  protected final PipelineActivityType getActivityType() {
    return activityType;
  }

  protected static void alertNotUndoable() {
    Alert.error("Cannot undo this edit.", "Not Undoable");
  }

  protected static void alertNotRedoable() {
    Alert.error("Cannot redo this edit.", "Not Redoable");
  }

  protected final boolean insertActivity() {
    OperationPipeline pipeline = locatePipeline();
    if (pipeline == null) {
      return false;
    }

    // The original activity is not reused, so only its type and content id carry over into the
    // reinserted one.
    PipelineActivity activity = activityType.createEmptyActivity();
    // The content id is non-null only when the original content was an integration entity; the
    // cast relies on an empty activity of that type being an EntityActivity.
    if (contentId != null) {
      IntegrationEntityLookup itemLookup = controller.getProject().getItemLookup();
      ((EntityActivity) activity).setContent(contentId, itemLookup);
    }

    // Example: with neighbours A at p1 and C at p3, both positions are set and the between branch
    // runs. An activity that had no predecessor goes through insertFirst even when it also had no
    // successor.
    if (previousPosition == null) {
      insertFirst(pipeline, activity);
    }
    else if (nextPosition == null) {
      insertLast(pipeline, activity);
    }
    else if (!insertBetween(pipeline, activity)) {
      return false;
    }

    return true;
  }

  private boolean insertBetween(OperationPipeline pipeline, PipelineActivity activity) {
    PipelineActivity activityAtPosition = pipeline.getActivityAtPosition(previousPosition);
    PipelineActivity activityAtNextPosition = pipeline.getActivityAtPosition(nextPosition);
    // The activity is inserted only when both neighbours still exist and are still adjacent to
    // each other.
    if (activityAtPosition != null && activityAtNextPosition != null
        && pipeline.getNextActivity(activityAtPosition) == activityAtNextPosition) {
      try {
        pipeline.insertBetween(
            activity,
            pipeline.getActivityAtPosition(previousPosition),
            pipeline.getActivityAtPosition(nextPosition));

      } catch (Exception e) {
        // Any exception from the pipeline becomes a false result, which the subclass reports with
        // an alert.
        return false;
      }
    }

    return true;
  }

  private void insertLast(OperationPipeline pipeline, PipelineActivity activity) {
    PipelineActivity lastActivity = pipeline.getLastActivity();

    // The activity is appended only when the current last activity sits at the recorded
    // predecessor position.
    if (pipeline.getPosition(lastActivity).equals(previousPosition)) {
      pipeline.insertLast(activity);
    }
  }

  /**
   * Prepends only if the current first activity sits at the recorded next position, or if the
   * pipeline is empty and no next position was recorded.
   */
  private void insertFirst(OperationPipeline pipeline, PipelineActivity activity) {
    PipelineActivity firstActivity = pipeline.getActivityCount() == 0 ? null : pipeline.getFirstActivity();

    if (firstActivity == null ? nextPosition == null : pipeline.getPosition(firstActivity).equals(nextPosition)) {
      pipeline.insertFirst(activity);
    }
  }

  protected final boolean removeActivity() {
    OperationPipeline pipeline = locatePipeline();
    if (pipeline == null) {
      return false;
    }

    // The lookup is by recorded position, not by identity, so an activity recreated by an earlier
    // reinsert is found if it holds that position.
    PipelineActivity activity = pipeline.getActivityAtPosition(activityPosition);
    if (activity == null) {
      return false;
    }

    try {
      pipeline.removeActivity(activity);
      return true;
    } catch (RemoveActivityVetoException e) {
      Alert.error(e.getMessage(), "Error");
      return false;
    }
  }

  /**
   * Returns the pipeline of the first node whose wrapper activity id matches, or null, which makes
   * both insert and remove return false.
   */
  private OperationPipeline locatePipeline() {
    for (OperationWrapperNode node : controller.getGraph().getModel().getOperationNodes()) {
      if (opId.equals(node.getDataObject().getActivity().getID())) {
        return node.getPipeline();
      }
    }
    return null;
  }

  private PipelineActivityPosition getPrevious(OperationPipeline pipeline, PipelineActivity activity) {
    PipelineActivity previousActivity = pipeline.getPreviousActivity(activity);
    return previousActivity != null ? pipeline.getPosition(previousActivity) : null;
  }

  private PipelineActivityPosition getNext(OperationPipeline pipeline, PipelineActivity activity) {
    PipelineActivity nextActivity = pipeline.getNextActivity(activity);
    return nextActivity != null ? pipeline.getPosition(nextActivity) : null;
  }

  private IntegrationEntityId getContentId(PipelineActivity activity) {
    Object content = activity.getContent();
    return content instanceof IntegrationEntity ? ((IntegrationEntity) content).getID() : null;
  }
}
