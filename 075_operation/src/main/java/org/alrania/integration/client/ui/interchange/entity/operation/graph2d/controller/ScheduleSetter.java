/*
 * Assigns a schedule to an operation node, or clears it when given null, and fires an undoable
 * edit carrying the old and new schedule ids. It returns true only when the change was allowed and
 * the id actually changed.
 */
package org.alrania.integration.client.ui.interchange.entity.operation.graph2d.controller;

import org.alrania.integration.client.ui.interchange.entity.operation.graph2d.node.OperationWrapperNode;
import org.alrania.integration.client.ui.interchange.entity.operation.graph2d.undo.OperationScheduleEdit;
import org.alrania.integration.data.entity.Schedule;
import org.alrania.integration.data.entity.id.ScheduleId;

class ScheduleSetter {

  private final OperationGraphController controller;

  public ScheduleSetter(OperationGraphController controller) {
    this.controller = controller;
  }

  public boolean setSchedule(OperationWrapperNode opNode, Schedule schedule) {
    if (controller.isChangeAllowed(opNode)) {
      ScheduleId oldId = opNode.getDataObject().getScheduleId();
      // A null schedule becomes a null id, which removes the node's schedule.
      ScheduleId newId = (schedule != null ? schedule.getID() : null);

      if (differs(oldId, newId)) {
        opNode.getDataObject().setScheduleId(newId);

        // Unlike the policy setter, the data object is updated first here; the edit gets both ids
        // passed in explicitly.
        OperationScheduleEdit edit = new OperationScheduleEdit(
            controller,
            opNode,
            oldId,
            newId
        );

        controller.fireGraphDataEdit(edit);

        return true;
      }
    }

    return false;
  }

  /**
   * Null-safe inequality: null against null is false, null against any id is true, and otherwise
   * equals decides.
   */
  private static boolean differs(Object a, Object b) {
    return (a == null ? b != null : !a.equals(b));
  }
}
