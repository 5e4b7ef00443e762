/*
 * Builds the canvas popup menu, grouping deploy, view options (collapse, hide email nodes, route
 * filter, layout reset), printing and preferences, with null entries between the groups. A Debug
 * submenu with the layout-file actions is added only when debug mode is enabled.
 */
package org.alrania.integration.client.ui.interchange.entity.operation.graph2d.controller;

import javax.swing.Action;
import javax.swing.JMenu;
import javax.swing.JPopupMenu;

import org.alrania.application.DebugMode;
import org.alrania.application.ui.window.ApplicationWindow;
import org.alrania.application.ui.window.action.ViewPreferencesAction;
import org.alrania.integration.client.ui.interchange.entity.operation.graph2d.prefs.OperationGraphPreferencesPage;
import org.alrania.ui.widget.menu.KongaMenu;
import org.alrania.ui.widget.popup.KongaPopupMenu;

/**
 * Builds the context popup menu for the Graph2D canvas.
 * 
 */
class CanvasContextMenuFactory {

  private final OperationGraphController controller;

  public CanvasContextMenuFactory(OperationGraphController controller) {
    this.controller = controller;
  }

  public JPopupMenu createMenu() {
    // A new menu, including a freshly built route filter submenu, is created on every call, so it
    // reflects the state at the moment it opens.
    KongaPopupMenu menu = new KongaPopupMenu();
    menu.addItems(
        new DeployAction(controller),
        null,
        controller.getCollapseAllPipelinesAction(), 
        new HideEmailNodesAction(controller),
        new RouteFilterMenuBuilder(controller.getGraph()).buildMenu(),
        new ResetGraphLayoutAction(controller),
        null,
        controller.getGraphPrinter().getPrintAction(),
        controller.getGraphPrinter().getPageSetupAction(),
        null, createPreferencesAction());
    
    if (DebugMode.IS_ENABLED) {
      menu
        .add(createDebugMenu());
    }
    
    return menu;
  }

  private JMenu createDebugMenu() {
    KongaMenu debugMenu = new KongaMenu("Debug");
    debugMenu.addActions(new ViewLayoutFileAction(controller), new DeleteLayoutFileAction(controller));
    return debugMenu;
  }

  private Action createPreferencesAction() {
    final ApplicationWindow window = controller.getWindow();
    final ViewPreferencesAction action = new ViewPreferencesAction(window);
    // Clears the accelerator so this menu item carries no shortcut. The preferences window then
    // opens at the operation graph page.
    action.putValue(Action.ACCELERATOR_KEY, null);
    action.setInitialPath(OperationGraphPreferencesPage.PATH());

    return action;
  }
}
