/*
 * Builds four actions for the known-servers table (remove, refresh, login and view details) and
 * connects them to the table's default action, popup menu, key binding and, on request, a toolbar.
 * Remove, login and view details take their enabled state from the table's selection. Refresh does
 * not, and calls the controller directly. Login and view details defer their work to a later turn
 * of the AWT event queue.
 */
package org.alrania.integration.client.server.ui.info;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JToolBar;

import org.alrania.application.ui.ApplicationUi;
import org.alrania.application.ui.action.ActionDecorators;
import org.alrania.integration.client.server.KnownServer;
import org.alrania.ui.dialog.KongaDialog;
import org.alrania.ui.selection.AbstractSingleObjectSelectionAction;
import org.alrania.ui.selection.AbstractSingleTypeSelectionAction;
import org.alrania.ui.selection.SelectionAction;
import org.alrania.ui.util.KeyUtils;
import org.alrania.ui.util.PopupMenuRequestHandlers;
import org.alrania.ui.widget.button.KongaButton;

/**
 * Table actions for the server details table.
 */
public final class ServerTableActions {

    /**
     * Works on KnownServer rows in the selection, and carries the Delete key as its accelerator.
     */
    private final SelectionAction removeAction;
    /**
     * Has no selection source, so it stays enabled whatever is selected in the table.
     */
    private final Action refreshAction;
    private final SelectionAction loginAction;

    private final SelectionAction viewDetailsAction;

    public ServerTableActions(KnownServersViewController knownServersViewController, KnownServersTable table) {
        removeAction = new RemoveAction(knownServersViewController);
        refreshAction = new RefreshAction(knownServersViewController);
        loginAction = new LoginAction(knownServersViewController);
        // View details receives the table so its own constructor can attach the selection source.
        // Remove and login are attached just below.
        viewDetailsAction = new ViewDetailsAction(table);

        // Enable/disable actions when the table's selection changes:
        removeAction.setSelectionSource(table);
        // The view details action is left out here because its constructor already called
        // setSelectionSource with this table.
        loginAction.setSelectionSource(table);

        // Wire up the table with actions:
        table.setDefaultAction(viewDetailsAction);
        // Popup order is login, view details, the null entry, then remove.
        table.setPopupMenuRequestHandler(PopupMenuRequestHandlers.with(
                loginAction,
                viewDetailsAction,
                null,
                removeAction
                ));
        // The action handed to installKeyBinding is the one whose accelerator was set to Delete in
        // its constructor.
        table.installKeyBinding(removeAction);
    }

    /**
     * Adds buttons in the order login, view details, refresh, remove, each built from the same
     * action instance the table uses.
     */
    public void addToToolBar(JToolBar toolBar) {
        toolBar.add(KongaButton.forToolbar(loginAction));
        toolBar.add(KongaButton.forToolbar(viewDetailsAction));
        toolBar.add(KongaButton.forToolbar(refreshAction));
        toolBar.add(KongaButton.forToolbar(removeAction));
    }

    /**
     * Hands out the same refresh instance that the toolbar button uses.
     */
    public Action refresh() {
        return refreshAction;
    }

    /**
     * run receives a List, so a selection of several servers is removed in one call.
     */
    private static class RemoveAction extends AbstractSingleTypeSelectionAction<KnownServer> {

        private final KnownServersViewController controller;

        public RemoveAction(KnownServersViewController controller) {
            super(KnownServer.class, PackageResources.Actions.Remove.NAME, PackageResources.Actions.Remove.ICON);
            this.controller = controller;

            // Set key accelerator:
            putValue(ACCELERATOR_KEY, KeyUtils.DELETE);
            putValue(SHORT_DESCRIPTION, PackageResources.Actions.Remove.TOOLTIP);
        }

        @Override
        protected void run(List<KnownServer> servers) {
            // The selected list goes to the controller as is, and the controller does the removal
            // itself.
            controller.removeServers(servers);
        }
    }

    private static class RefreshAction extends AbstractAction {

        private final KnownServersViewController controller;

        public RefreshAction(KnownServersViewController controller) {
            this.controller = controller;

            ActionDecorators.REFRESH.decorate(this);
            putValue(SHORT_DESCRIPTION, PackageResources.Actions.Refresh.TOOLTIP);
        }

        @Override
        public void actionPerformed(ActionEvent ev) {
            // Runs on the thread that fired the action, without the invokeLater deferral used by
            // login and view details.
            controller.updateListOfServers();
        }
    }

    /**
     * Acts on exactly one selected KnownServer.
     */
    private static class LoginAction extends AbstractSingleObjectSelectionAction<KnownServer> {

        private final KnownServersViewController controller;

        public LoginAction(KnownServersViewController controller) {
            super(KnownServer.class);
            this.controller = controller;

            ActionDecorators.LOGIN.decorate(this);
            putValue(SHORT_DESCRIPTION, PackageResources.Actions.Login.TOOLTIP);
        }

        @Override
        protected void run(final KnownServer server, ActionEvent ev) {
            // invokeLater makes controller.login run only after the current event has been fully
            // processed, not inside it.
            EventQueue.invokeLater(new Runnable() {
                @Override
                public void run() {
                    controller.login(server);
                }
            });
        }
    }

    /**
     * Also serves as the table's default action, so it opens the viewer for the selected server.
     */
    private static class ViewDetailsAction extends AbstractSingleObjectSelectionAction<KnownServer> {

        public ViewDetailsAction(KnownServersTable table) {
            super(KnownServer.class);

            ActionDecorators.VIEW_DETAILS.decorate(this);
            putValue(SHORT_DESCRIPTION, PackageResources.Actions.ViewDetails.TOOLTIP);

            setSelectionSource(table);
        }

        @Override
        public void run(final KnownServer server, ActionEvent ev) {
            EventQueue.invokeLater(new Runnable() {
                @Override
                public void run() {
                    viewDetails(server);
                }
            });
        }

        /**
         * Builds a new viewer and dialog on each call, with the application frame as parent.
         * setLocationRelativeTo(null) centers the dialog on the screen.
         */
        private void viewDetails(KnownServer server) {
            ServerDetailsViewer viewer = new ServerDetailsViewer(server);
            KongaDialog viewerDialog = new KongaDialog(ApplicationUi.getAppWinFrame(), PackageResources.Viewer.TITLE, true);
            viewerDialog.standardLayout(viewer, KongaDialog.CLOSE_ONLY);
            // The close button becomes the dialog's default button, while keyboard focus starts in
            // the viewer.
            viewerDialog.setCloseButtonAsDefault();
            viewerDialog.setFocusedComponent(viewer);
            viewerDialog.setLocationRelativeTo(null);
            viewerDialog.setResizable(false);
            viewerDialog.setVisible(true);
        }
    }
}
