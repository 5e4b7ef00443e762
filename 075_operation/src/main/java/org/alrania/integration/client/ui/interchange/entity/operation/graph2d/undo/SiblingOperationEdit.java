/*
 * Records a change to the list of sibling operation ids held by one operation wrapper, for undo
 * and redo through Swing's undo support. The constructor stores the wrapper's current sibling ids
 * as the old state and a copy of the requested list as the new state. The static factory derives
 * the new list for the common case of removing one sibling. Undo and redo locate the wrapper by
 * operation id in the graph model, alert when it is gone, and write the list only if the
 * controller allows the change.
 */
package org.alrania.integration.client.ui.interchange.entity.operation.graph2d.undo;

import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.List;

import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

import org.alrania.application.ui.Alert;
import org.alrania.integration.client.ui.interchange.entity.operation.graph2d.controller.OperationGraphController;
import org.alrania.integration.client.ui.interchange.entity.operation.graph2d.node.OperationWrapperNode;
import org.alrania.integration.data.entity.Operation;
import org.alrania.integration.data.entity.id.OperationId;
import org.alrania.integration.data.entity.operation.flow.OperationWrapper;

public class SiblingOperationEdit extends AbstractUndoableEdit {

  private final OperationGraphController controller;
  private final OperationId opId;
  private final List<OperationId> oldSiblings;
  private final List<OperationId> newSiblings;

  public SiblingOperationEdit(OperationGraphController controller, OperationWrapper wrapper, List<OperationId> newSiblings) {
    this.controller = controller;
    this.opId = wrapper.getActivity().getID();
    // The old list is taken at construction, so the edit must be built before the wrapper's
    // siblings change.
    this.oldSiblings = wrapper.getSiblingIds();
    // A null argument becomes an empty list, so redo then clears all siblings. Otherwise the
    // caller's list is copied, and later changes to it do not reach this edit.
    this.newSiblings = (newSiblings != null) ? Lists.newArrayList(newSiblings) : new ArrayList<OperationId>();
  }
  
  /**
   * Removes the sibling's id from the wrapper's current sibling list; List.remove drops only the
   * first match and leaves the list unchanged when the id is absent.
   */
  public static SiblingOperationEdit siblingRemoved(OperationGraphController controller, OperationWrapper wrapper, Operation sibling) {
    List<OperationId> newSiblings = wrapper.getSiblingIds();
    newSiblings.remove(sibling.getID());
    return new SiblingOperationEdit(controller, wrapper, newSiblings);
  }

  @Override
  public void redo() throws CannotRedoException {
    super.redo();
    setSiblings(newSiblings);
  }

  @Override
  public void undo() throws CannotUndoException {
    super.undo();
    setSiblings(oldSiblings);
  }

  private void setSiblings(List<OperationId> siblingIds) {
    OperationWrapper wrapper = locateOperation();

    if (wrapper != null) {
      if (controller.isChangeAllowed(wrapper)) {
        // The stored list itself is passed to the wrapper on each undo or redo.
        wrapper.setSiblingIds(siblingIds);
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
