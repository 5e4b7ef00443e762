/*
 * Assembles the known-servers section from a new view model, a controller and a table bound to
 * that model, toolbar actions and a help button. Adding the section to a window starts the first
 * background load of servers. A window resource keeps a connection listener registered from its
 * create to its dispose, so that connection changes reload the list and mark the current server.
 */
package org.alrania.integration.client.server.ui.info;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JToolBar;

import org.alrania.application.ui.help.HelpButtonResource;
import org.alrania.application.ui.look.StyleSheet;
import org.alrania.application.ui.window.AbstractWindowElementResource;
import org.alrania.application.ui.window.AbstractWindowSectionContent;
import org.alrania.application.ui.window.ApplicationWindow;
import org.alrania.application.ui.window.WindowElement;
import org.alrania.application.ui.window.WindowSection;
import org.alrania.integration.client.server.ServerManager;
import org.alrania.integration.client.ui.icons.ClientIcons;
import org.alrania.ui.layout.BorderLayoutBuilder;

class KnownServersViewImpl extends AbstractWindowSectionContent implements KnownServersView {
    private final ServerManager serverManager;
    private final KnownServersViewModel model;
    private final KnownServersViewController controller;
    private final KnownServersTable table;
    private final ServerTableActions actions;
    private final JButton helpButton;

    public KnownServersViewImpl(ServerManager serverManager, WindowSection section) {
        super(CONTENT_ID, section);
        this.serverManager = serverManager;
        // Each view owns its own model, and the table, the controller and the connection listener
        // all share this instance.
        this.model = new KnownServersViewModel();
        this.controller = new KnownServersViewController(serverManager, model);
        this.table = new KnownServersTable(model);
        this.actions = new ServerTableActions(controller, table);
        this.helpButton = HelpButtonResource.forToolbar(this, HELP_ID);

        // Only the resource is registered here; the listener itself is made in the resource's
        // create.
        addResource(new ConnectionChangeResource());
    }

    @Override
    public void addToWindow(ApplicationWindow window) {
        super.addToWindow(window);
        // The list is first loaded only once the section is in a window; until then the table
        // shows the empty placeholder model.
        controller.updateListOfServers();
    }

    @Override
    protected void populateToolBar(JToolBar toolBar) {
        actions.addToToolBar(toolBar);
        toolBar.add(helpButton);
        // The section's actions and the help button come before whatever the base class adds.
        super.populateToolBar(toolBar);
    }

    @Override
    public void decorate(JComponent sectionContent) {
        BorderLayoutBuilder
                .from(sectionContent)
                .north(getTitlePanel())
                .center(table)
                .withBackground(StyleSheet.GenericEditorPanelClass.getBackground());
    }

    @Override
    public String getTitle() {
        return PackageResources.View.TITLE;
    }

    @Override
    public Icon getIcon() {
        return ClientIcons.SERVER_16;
    }

    private class ConnectionChangeResource extends AbstractWindowElementResource {
        /**
         * Set in create; dispose relies on create having run first.
         */
        private CurrentServerListener currentServerListener;

        @Override
        public void create(WindowElement element) {
            // The server manager is passed where the listener expects a ServerConnectionService,
            // so it serves as the connection service.
            currentServerListener = new CurrentServerListener(
                    serverManager, model, controller);
            currentServerListener.activate();
        }

        @Override
        public void dispose(WindowElement element) {
            currentServerListener.dispose();
        }
    }
}
