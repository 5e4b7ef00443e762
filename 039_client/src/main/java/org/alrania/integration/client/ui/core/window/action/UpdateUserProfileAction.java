/*
 * A window action that opens the profile dialog for the logged-in user, passing the login
 * service's configuration, while the window shows a busy state. A binder installed in the
 * constructor ties the action to the server connection. The handle the binder returns is released
 * when the action is disposed.
 */
package org.alrania.integration.client.ui.core.window.action;

import java.awt.event.ActionEvent;

import org.alrania.application.ui.BusyWorker;
import org.alrania.application.ui.window.ApplicationWindow;
import org.alrania.application.ui.window.action.AbstractApplicationWindowAction;
import org.alrania.integration.client.server.ServerManager;
import org.alrania.integration.client.server.ui.ServerConnectionActionBinder;
import org.alrania.integration.client.server.ui.user.profile.UserProfileDialog;
import org.alrania.system.Disposable;

public final class UpdateUserProfileAction extends AbstractApplicationWindowAction {
    public static final String ID = "action.core.UpdateUserProfile";

    private final ServerManager serverManager;
    private final Disposable serverListener;

    public UpdateUserProfileAction(final ApplicationWindow window, final ServerManager serverManager) {
        super(window, ID, ClientWindowActionDictionary.DICTIONARY);

        this.serverManager = serverManager;

        // The returned handle is the only way to undo this binding later, so it is kept for
        // dispose.
        serverListener = ServerConnectionActionBinder.install(serverManager, this);
    }

    @Override
    public void execute(final ActionEvent event) {
        new BusyWorker(getWindow(), new Runnable() {
            @Override
            public void run() {
                // The configuration is fetched on each click rather than in the constructor, so
                // the dialog gets whatever the login service holds at that moment.
                UserProfileDialog.showProfile(getWindow().getFrame(),
                        serverManager.getLoginService().getConfiguration());
            }
        }).run();
    }

    @Override
    public void dispose() {
        super.dispose();
        serverListener.dispose();
    }
}
