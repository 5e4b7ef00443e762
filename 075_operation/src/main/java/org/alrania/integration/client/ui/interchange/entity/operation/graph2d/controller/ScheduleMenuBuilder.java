/*
 * Builds the schedule menu for an operation node, either as a titled submenu with the schedule
 * icon or as a standalone popup. Both forms take the same four entries from getItems: the schedule
 * picker, the policy submenu, edit, and remove.
 */
package org.alrania.integration.client.ui.interchange.entity.operation.graph2d.controller;

import javax.swing.JPopupMenu;

import org.alrania.integration.client.ui.interchange.entity.operation.graph2d.node.OperationWrapperNode;
import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.uidelegate.entity.EntityIcons;
import org.alrania.ui.widget.menu.KongaMenu;
import org.alrania.ui.widget.popup.KongaPopupMenu;

class ScheduleMenuBuilder {

  private final OperationGraphController controller;

  public ScheduleMenuBuilder(OperationGraphController controller) {
    this.controller = controller;
  }

  public KongaMenu buildMenu(OperationWrapperNode node) {
    KongaMenu menu = new KongaMenu(
        "Schedule", 
        EntityIcons.forType(EntityType.Schedule).getDefaultIcon(EntityIcons.Size.SMALL)
    );

    menu.addItems(getItems(node));
    return menu;
  }
  
  public JPopupMenu buildPopupMenu(OperationWrapperNode node) {
    KongaPopupMenu menu = new KongaPopupMenu();
    menu.addItems(getItems(node));
    return menu;
  }
  
  /**
   * Builders and actions are created anew on every call, so a menu and a popup built for the same
   * node never share item components; a Swing component can have only one parent.
   */
  private Object[] getItems(OperationWrapperNode node) {
    return new Object[] {
        new SelectScheduleMenuBuilder(controller).build(node),
        new SchedulePolicyMenuBuilder(controller).buildMenu(node),
        new EditScheduleAction(controller, node),
        new RemoveScheduleAction(controller, node)
    };
  }
}
