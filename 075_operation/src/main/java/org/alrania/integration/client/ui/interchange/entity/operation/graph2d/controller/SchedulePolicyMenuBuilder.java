/*
 * Builds the "Schedule Policy" submenu for an operation node. It holds one checkbox that mirrors
 * whether the node's policy is STRICT. Toggling the checkbox passes the new policy to the
 * controller. When the node has no schedule id, the submenu is disabled and left empty.
 */
package org.alrania.integration.client.ui.interchange.entity.operation.graph2d.controller;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;

import org.alrania.integration.client.ui.interchange.entity.operation.graph2d.node.OperationWrapperNode;
import org.alrania.integration.data.entity.operation.SchedulePolicy;

class SchedulePolicyMenuBuilder {

  private final OperationGraphController controller;

  public SchedulePolicyMenuBuilder(OperationGraphController controller) {
    this.controller = controller;
  }

  public JMenu buildMenu(OperationWrapperNode node) {
    JMenu menu = new JMenu("Schedule Policy");

    // A policy only matters once a schedule is assigned, so without a schedule id no checkbox is
    // created.
    if (node.getDataObject().getScheduleId() != null) {
      menu.add(createMenuItem(node));
    } else {
      menu.setEnabled(false);
    }

    return menu;
  }

  /**
   * The checkbox starts checked only when the current policy is STRICT; any other policy starts it
   * unchecked.
   */
  private JCheckBoxMenuItem createMenuItem(OperationWrapperNode opNode) {
    JCheckBoxMenuItem item = new JCheckBoxMenuItem(
        "Start even if previously scheduled operation is still running",
        opNode.getDataObject().getSchedulePolicy() == SchedulePolicy.STRICT
    );

    item.addActionListener(new Listener(opNode));
    return item;
  }

  private class Listener implements ActionListener {

    private final OperationWrapperNode opNode;

    public Listener(OperationWrapperNode opNode) {
      this.opNode = opNode;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
      // The checkbox has already toggled when the action fires, so isSelected reads the new state:
      // checked maps to STRICT, unchecked to YIELD_IF_STILL_RUNNING.
      boolean strict = ((JCheckBoxMenuItem)event.getSource()).isSelected();

      SchedulePolicy policy =
          strict ? SchedulePolicy.STRICT : SchedulePolicy.YIELD_IF_STILL_RUNNING;

      controller.setSchedulePolicy(opNode, policy);
    }
  }
}
