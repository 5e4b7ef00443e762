/*
 * Records a change to one operation wrapper's schedule policy so that a Swing undo manager can
 * reverse and replay it. The constructor stores the operation id, the current policy and the new
 * policy. Undo and redo find the wrapper again by id among the graph model's operation nodes, so
 * they act on whichever wrapper the model currently holds for that id. A missing node raises an
 * error alert, while a change the controller refuses is skipped silently.
 */
package org.alrania.integration.client.ui.interchange.entity.operation.graph2d.undo;

import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

import org.alrania.application.ui.Alert;
import org.alrania.integration.client.ui.interchange.entity.operation.graph2d.controller.OperationGraphController;
import org.alrania.integration.client.ui.interchange.entity.operation.graph2d.node.OperationWrapperNode;
import org.alrania.integration.client.ui.interchange.entity.operation.graph2d.resources.GraphResources;
import org.alrania.integration.data.entity.id.OperationId;
import org.alrania.integration.data.entity.operation.SchedulePolicy;
import org.alrania.integration.data.entity.operation.flow.OperationWrapper;

public class SchedulePolicyEdit extends AbstractUndoableEdit {

  private final OperationGraphController controller;
  private final OperationId opId;
  private final SchedulePolicy oldPolicy;
  private final SchedulePolicy newPolicy;

  public SchedulePolicyEdit(OperationGraphController controller, OperationWrapper wrapper, SchedulePolicy newPolicy) {
    this.controller = controller;
    this.opId = wrapper.getActivity().getID();
    // The previous policy is read here, so the edit must be created before the new policy is
    // applied to the wrapper.
    this.oldPolicy = wrapper.getSchedulePolicy();
    this.newPolicy = newPolicy;
  }

  @Override
  public void redo() throws CannotRedoException {
    // The superclass call throws CannotRedoException unless the edit is in the undone state.
    super.redo();
    setPolicy(newPolicy);
  }

  @Override
  public void undo() throws CannotUndoException {
    super.undo();
    setPolicy(oldPolicy);
  }

  @Override
  public String getPresentationName() {
    return GraphResources.getString("SchedulePolicyEdit");
  }

  private void setPolicy(SchedulePolicy policy) {
    OperationWrapper wrapper = locateOperation();

    if (wrapper != null) {
      // When the controller refuses the change, nothing is written and the user sees no alert.
      if (controller.isChangeAllowed(wrapper)) {
        wrapper.setSchedulePolicy(policy);
      }
    }
    else {
      Alert.error("This change cannot be undone/redone.", "Not Undoable/Redoable");
    }
  }  

  private OperationWrapper locateOperation() {
    for (OperationWrapperNode node : controller.getGraph().getModel().getOperationNodes()) {
      if (node.getOperationId().equals(opId)) {
        return node.getDataObject();
      }
    }
    return null;
  }
}
