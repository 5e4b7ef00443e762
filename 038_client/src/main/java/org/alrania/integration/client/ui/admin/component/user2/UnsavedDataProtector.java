/*
 * Keeps unsaved user and group changes from being lost when the login connection changes. The
 * constructor registers a login listener, and dispose must be called to remove it. On a login or
 * logout request, if the model has changes, the listener brings the owning editor forward and asks
 * the user to continue or cancel. Cancel throws ConnectionChangeVetoException out of the listener.
 */
package org.alrania.integration.client.ui.admin.component.user2;

import org.alrania.application.ui.Alert;
import org.alrania.application.ui.ask.Ask;
import org.alrania.application.ui.window.ApplicationWindow;
import org.alrania.application.ui.window.editor.Editor;
import org.alrania.integration.client.server.login.ConnectionChangeVetoException;
import org.alrania.integration.client.server.login.LoginService;
import org.alrania.integration.client.server.login.event.LoginListener;
import org.alrania.integration.client.server.login.event.LoginRequestEvent;
import org.alrania.integration.client.server.login.event.LogoutRequestEvent;
import org.alrania.system.Disposable;

class UnsavedDataProtector implements Disposable {

    private final Editor owner;
    private final LoginService loginService;
    private final UserConsoleModel model;
    private final LoginListener handler;

    public UnsavedDataProtector(Editor owner, LoginService loginService, UserConsoleModel model) {
        this.owner = owner;
        this.loginService = loginService;
        this.model = model;

        handler = new Handler();
        // The listener is registered in the constructor, so the protector is active from the
        // moment it exists until dispose.
        loginService.addLoginListener(handler);
    }

    public void dispose() {
        loginService.removeLoginListener(handler);
    }

    /**
     * Extends the listener adapter so that only the login and logout requests are handled.
     */
    private class Handler extends LoginListener.Adapter {

        public void loginRequested(LoginRequestEvent event) throws ConnectionChangeVetoException {
            // When the model has no changes, the method returns without asking, and the request is
            // not vetoed.
            if (model.isDirty()) {
                askUser("Connecting to a new Alrania server, or changing the current connection credentials, may lead to unsaved User & Group changes being lost.\n\nDo you want to continue?");
            }
        }

        public void logoutRequested(LogoutRequestEvent event) throws ConnectionChangeVetoException {
            if (model.isDirty()) {
                askUser("All unsaved User & Group changes will be lost if you logout from the Alrania server.\n\nDo you want to continue?");
            }
        }

        private void askUser(String message) throws ConnectionChangeVetoException {
            // The editor is opened first so the user sees which page the warning is about.
            switchToEditor();
            // The dialog is given no parent component.
            boolean okayToContinue = Ask.continueOrCancel(null, message, "Unsaved Changes",
                    Alert.Option.CONTINUE, Alert.Type.WARNING).isContinue();
            if (!okayToContinue) {
                // The exception carries UserConsolePage's class name, which marks where the veto
                // came from.
                throw new ConnectionChangeVetoException(UserConsolePage.class.getName());
            }
        }

        private void switchToEditor() {
            ApplicationWindow window = owner.getWindow();
            // If the editor is not in a window, nothing is switched and the dialog is still shown.
            if (window != null) {
                window.getEditorService().openEditor(owner);
            }
        }
    }
}
