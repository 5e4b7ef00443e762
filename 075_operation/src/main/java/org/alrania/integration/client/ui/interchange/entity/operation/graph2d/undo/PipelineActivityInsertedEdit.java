/*
 * Undo record for an activity inserted into an operation's pipeline. Redo rebuilds and reinserts
 * the activity at the recorded spot, and undo removes the activity found at the recorded position.
 * Both directions use the base class's shared logic and show an error alert on failure instead of
 * throwing.
 */
package org.alrania.integration.client.ui.interchange.entity.operation.graph2d.undo;

import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

import org.alrania.integration.client.ui.interchange.entity.operation.graph2d.controller.OperationGraphController;
import org.alrania.integration.client.ui.interchange.entity.operation.graph2d.node.OperationWrapperNode;
import org.alrania.integration.client.ui.interchange.entity.operation.graph2d.resources.GraphResources;
import org.alrania.integration.data.entity.operation.pipeline.PipelineActivity;

public class PipelineActivityInsertedEdit extends PipelineActivityInsertedRemovedEdit {

  public PipelineActivityInsertedEdit(OperationGraphController controller, PipelineActivity activity, OperationWrapperNode node) {
    super(controller, activity, node);
  }

  @Override
  public void redo() throws CannotRedoException {
    super.redo();
    
    if (!insertActivity()) {
      alertNotRedoable();
    }
  }

  @Override
  public void undo() throws CannotUndoException {
    super.undo();

    if (!removeActivity()) {
      alertNotUndoable();
    }
  }
  
  @Override
  public String getPresentationName() {
    // The activity type recorded at construction is formatted into the resource text.
    return GraphResources.format("ActivityInsertedEdit", getActivityType());
  }
}
