/*
 * Builds an administration console page for the JMS engine: a status panel and a start/stop action
 * panel, both driven by one EngineController that wraps a JmsEngine owned by the page. The
 * constructor only sets the title, icon, help id and memento path. The panels, toolbar and main
 * panel are created in addToWindow, which also submits a job that asks the server for the engine
 * status. populatePopupMenu reads both panel fields, so it relies on addToWindow having run first.
 */
package org.alrania.integration.client.ui.admin.component.jms;

import javax.swing.JPanel;

import org.alrania.application.ui.window.ApplicationWindow;
import org.alrania.application.ui.window.editor.EditorIdGenerator;
import org.alrania.integration.client.admin.Admin;
import org.alrania.integration.client.admin.engine.GetEngineStatusJob;
import org.alrania.integration.client.admin.engine.JmsEngine;
import org.alrania.integration.client.server.IntegrationServer;
import org.alrania.integration.client.ui.admin.core.console.AbstractConsolePage;
import org.alrania.integration.client.ui.admin.engine.EngineActionPanel;
import org.alrania.integration.client.ui.admin.engine.EngineController;
import org.alrania.integration.client.ui.admin.engine.EngineStatusPanel;
import org.alrania.integration.client.ui.admin.resources.AdminViewResources;
import org.alrania.ui.layout.OneColumnPanel;
import org.alrania.ui.util.UiUtils;
import org.alrania.ui.widget.panel.InvisiblePanel;
import org.alrania.ui.widget.popup.KongaPopupMenu;

public final class JmsEngineConsolePage extends AbstractConsolePage {

  /**
   * A single engine instance is shared by the controller, the status panel and the status job
   * submitted in addToWindow.
   */
  private final JmsEngine engine = new JmsEngine();
  private final EngineController controller;
  /**
   * Both panel fields stay null until addToWindow calls createComponents.
   */
  private EngineStatusPanel statusPanel;
  private EngineActionPanel actionPanel;
  private JPanel displayer;

  public JmsEngineConsolePage(Admin admin) {
    super(EditorIdGenerator.get(JmsEngineConsolePage.class),
        AdminViewResources.getString("Jms.Console.Title"));
    this.controller = new EngineController(engine, admin);

    setIcon(AdminViewResources.getIcon("Jms.Console"));
    setHelpId("administration.consoles.jms");

    setMementoPath(new String[] {"Admin", "JmsConsole"});
  }

  @Override
  protected void populatePopupMenu(KongaPopupMenu menu) {
    statusPanel.addItemsToPopupMenu(menu);
    menu.addSeparator();
    actionPanel.addItemsToPopupMenu(menu);
  }

  private void createComponents() {
    createStatusPanel();
    createActionPanel();
  }

  private void createStatusPanel() {
    statusPanel =
        new EngineStatusPanel(engine,
            controller,
            AdminViewResources.getString("Jms.StatusPanel.Title"),
            AdminViewResources.getIcon("Jms.StatusPanel"));
  }

  private void createActionPanel() {
    // The start and stop actions belong to the controller, so the JMS icons are set on them before
    // the action panel is built from that same controller.
    controller.getStartEngineAction().setIcon(AdminViewResources.getIcon("Jms.ActionPanel.Start"));
    controller.getStopEngineAction().setIcon(AdminViewResources.getIcon("Jms.ActionPanel.Stop"));
    actionPanel =
        new EngineActionPanel(AdminViewResources.getString("Jms.ActionPanel.Title"),
            AdminViewResources.getIcon("Jms.ActionPanel"),
            controller);
  }

  @Override
  public void addToWindow(ApplicationWindow window) {
    super.addToWindow(window);

    // The panels must exist before createDisplayer runs, since it adds the panel fields directly.
    createComponents();

    Admin serverCall = IntegrationServer.getInstance().getServerCall(Admin.class);
    // The job gets the page's engine object together with an Admin server call taken from the
    // IntegrationServer singleton.
    new GetEngineStatusJob(engine, serverCall).submit();

    createTitlePanel();
    setToolBar(createToolBar());
    displayer = createDisplayer();
    setMainPanel(displayer);
  }

  private JPanel createDisplayer() {
    OneColumnPanel panel = new OneColumnPanel(OneColumnPanel.WEST, OneColumnPanel.NONE);
    panel.withInsets(5, 5, 25, 5);
    panel.add(statusPanel);

    // Fill is changed only after the status panel is added, so the action panel stretches
    // horizontally while the status panel keeps no fill.
    panel.setFill(OneColumnPanel.HORIZONTAL);
    panel.add(actionPanel);

    JPanel wrapper = InvisiblePanel.newPanel();
    panel.addToParent(wrapper, null);
    UiUtils.setOpaqueRecursivelySkipDefaults(wrapper, false);
    return wrapper;
  }

}
