/*
 * Builds the schedule-picker submenu for an operation node. An entity selector lists the project's
 * schedules with the node's current one preselected, and picking a schedule sends it to
 * controller.setSchedule. A "create new" action and a separator are added at the top. The whole
 * menu is disabled, with a tooltip, when the node's operation cannot be scheduled.
 */
package org.alrania.integration.client.ui.interchange.entity.operation.graph2d.controller;

import javax.swing.JMenu;
import javax.swing.JPopupMenu;

import org.alrania.integration.client.ui.entity.selector.EntityMenuSelector;
import org.alrania.integration.client.ui.interchange.entity.operation.graph2d.node.OperationWrapperNode;
import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.Schedule;
import org.alrania.integration.data.entity.id.ScheduleId;
import org.alrania.system.callback.Receiver;
import org.alrania.ui.widget.menu.KongaMenu;

class SelectScheduleMenuBuilder {

  private final OperationGraphController controller;

  public SelectScheduleMenuBuilder(OperationGraphController controller) {
    this.controller = controller;
  }

  /**
   * The order matters: the selector menu must exist before items can be inserted into it, and the
   * enabled state is applied last so it covers the finished menu.
   */
  public JMenu build(OperationWrapperNode node) {
    KongaMenu menu = buildSelectorMenu(node);
    addCreateNewItem(menu, node);
    checkEnabledState(menu, node);
    return menu;
  }

  private KongaMenu buildSelectorMenu(final OperationWrapperNode node) {
    EntityMenuSelector selector = new EntityMenuSelector(
        controller.getProject(),
        EntityType.Schedule,
        Schedule.class
    );
    // The preselected schedule is looked up by the id stored on the node.
    selector.setPreselectedEntity(getCurrentSchedule(node));

    return selector.getMenu(
        Strings.get("Schedule.Menu.Name"),
        null,
        new Receiver<Schedule>() {
          @Override
          public void handle(Schedule schedule) {
            controller.setSchedule(node, schedule);
          }
        }
    );
  }

  private Schedule getCurrentSchedule(OperationWrapperNode node) {
    ScheduleId id = node.getDataObject().getScheduleId();
    return controller.getProject().getItemLookup().getEntity(id, Schedule.class);
  }

  private void addCreateNewItem(KongaMenu menu, OperationWrapperNode node) {
    // Inserting at index 0 and then at index 1 places the create action first and the separator
    // second, above the schedule entries the selector already added.
    menu.add(new CreateNewScheduleAction(controller, node), 0);
    menu.add(new JPopupMenu.Separator(), 1);
  }

  private void checkEnabledState(JMenu menu, OperationWrapperNode node) {
    boolean isSchedulable = node.getDataObject().isSchedulable();
    menu.setEnabled(isSchedulable);

    // The tooltip is set only when the menu is disabled, to explain why.
    if (!isSchedulable) {
      menu.setToolTipText(Strings.get("Schedule.Menu.Disabled"));
    }
  }
}
