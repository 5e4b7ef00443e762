/*
 * Records a rename of one operation wrapper so that a Swing undo manager can reverse and replay
 * it. The constructor captures the operation id and the current name. Undo and redo look the
 * wrapper up again by that id in the controller's graph model, then write back the old or the new
 * name. If no node carries the id, an error alert is shown. If the controller refuses the change,
 * nothing happens and no alert appears.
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
import org.alrania.integration.data.entity.operation.flow.OperationWrapper;

public class OperationWrapperRenameEdit extends AbstractUndoableEdit {

  private final OperationGraphController controller;
  private final OperationId opId;
  private final String oldName;
  private final String newName;

  public OperationWrapperRenameEdit(OperationGraphController controller, OperationWrapper wrapper, String newName) {
    this.controller = controller;
    this.opId = wrapper.getActivity().getID();
    // The old name is read at construction, so the edit must be built before the wrapper is
    // renamed; built afterwards, undo would restore the new name.
    this.oldName = wrapper.getName();
    this.newName = newName;
  }

  @Override
  public void redo() throws CannotRedoException {
    // The superclass call throws CannotRedoException unless the edit is currently undone, which
    // keeps redo and undo strictly alternating.
    super.redo();
    setName(newName);
  }

  @Override
  public void undo() throws CannotUndoException {
    super.undo();
    setName(oldName);
  }

  @Override
  public String getPresentationName() {
    return GraphResources.getString("OperationRenameEdit");
  }

  private void setName(String name) {
    OperationWrapper wrapper = locateOperation();

    if (wrapper != null) {
      if (controller.isChangeAllowed(wrapper)) {
        wrapper.setName(name);
      }
    }
    else {
      Alert.error("This change cannot be undone/redone.", "Not Undoable/Redoable");
    }
  }  

  /**
   * Returns the data object of the first node whose operation id matches, or null when none does.
   */
  private OperationWrapper locateOperation() {
    for (OperationWrapperNode node : controller.getGraph().getModel().getOperationNodes()) {
      if (node.getOperationId().equals(opId)) {
        return node.getDataObject();
      }
    }
    return null;
  }
}
