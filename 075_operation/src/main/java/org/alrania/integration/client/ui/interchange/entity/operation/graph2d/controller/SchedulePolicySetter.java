/*
 * Changes an operation node's schedule policy and records the change as an undoable graph edit.
 * Nothing happens when the policy is unchanged or the controller disallows changes to the node.
 */
package org.alrania.integration.client.ui.interchange.entity.operation.graph2d.controller;

import org.alrania.integration.client.ui.interchange.entity.operation.graph2d.node.OperationWrapperNode;
import org.alrania.integration.client.ui.interchange.entity.operation.graph2d.undo.SchedulePolicyEdit;
import org.alrania.integration.data.entity.operation.SchedulePolicy;

class SchedulePolicySetter {

  private final OperationGraphController controller;

  public SchedulePolicySetter(OperationGraphController controller) {
    this.controller = controller;
  }

  public void setPolicy(OperationWrapperNode node, SchedulePolicy policy) {
    if (doChange(node, policy)) {
      // The edit is built while the node still holds its previous policy. The policy is set right
      // after, and only then is the edit fired.
      SchedulePolicyEdit edit = new SchedulePolicyEdit(
          controller,
          node.getDataObject(),
          policy
      );

      node.getDataObject().setSchedulePolicy(policy);
      controller.fireGraphDataEdit(edit);
    }
  }

  private boolean doChange(OperationWrapperNode opNode, SchedulePolicy policy) {
    // Because of short-circuit evaluation, isChangeAllowed is asked only when the policy actually
    // differs.
    return
        policy != opNode.getDataObject().getSchedulePolicy() &&
            controller.isChangeAllowed(opNode);
  }
}
