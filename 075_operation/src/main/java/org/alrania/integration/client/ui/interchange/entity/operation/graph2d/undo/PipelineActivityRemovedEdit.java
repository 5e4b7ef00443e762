/*
 * Undo record for an activity removed from an operation's pipeline. Redo removes the activity at
 * the recorded position again, and undo rebuilds it at its recorded spot between its former
 * neighbours. Both directions use the base class logic, and a failure in either direction shows an
 * error alert.
 */
package org.alrania.integration.client.ui.interchange.entity.operation.graph2d.undo;

import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

import org.alrania.integration.client.ui.interchange.entity.operation.graph2d.controller.OperationGraphController;
import org.alrania.integration.client.ui.interchange.entity.operation.graph2d.node.OperationWrapperNode;
import org.alrania.integration.client.ui.interchange.entity.operation.graph2d.resources.GraphResources;
import org.alrania.integration.data.entity.operation.pipeline.PipelineActivity;

public class PipelineActivityRemovedEdit extends PipelineActivityInsertedRemovedEdit {

  public PipelineActivityRemovedEdit(OperationGraphController controller, PipelineActivity activity, OperationWrapperNode node) {
    super(controller, activity, node);
  }

  @Override
  public void redo() throws CannotRedoException {
    super.redo();

    if (!removeActivity()) {
      alertNotRedoable();
    }
  }

  @Override
  public void undo() throws CannotUndoException {
    super.undo();

    if (!insertActivity()) {
      alertNotUndoable();
    }
  }
  
  @Override
  public String getPresentationName() {
    // The activity type recorded at construction is formatted into the resource text.
    return GraphResources.format("ActivityRemovedEdit", getActivityType());
  }
}
