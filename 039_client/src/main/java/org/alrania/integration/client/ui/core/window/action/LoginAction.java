/*
 * An action that opens the login dialog and keeps its icons in step with the server connection. On
 * construction it registers itself as a connection listener and picks icons from the current
 * status. Later status events are applied on the event dispatch thread. Executing disables the
 * action, lets subclasses prepare the login service through setInitialLoginState, then starts the
 * dialog with a callback whose every outcome re-enables the action.
 */
package org.alrania.integration.client.ui.core.window.action;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;

import org.alrania.application.ui.action.AbstractApplicationAction;
import org.alrania.application.ui.action.ActionDictionary;
import org.alrania.application.ui.window.toolbar.ToolbarMode;
import org.alrania.integration.client.server.ConnectionStatus;
import org.alrania.integration.client.server.ServerConnectionEvent;
import org.alrania.integration.client.server.ServerConnectionListener;
import org.alrania.integration.client.server.ServerInfo;
import org.alrania.integration.client.server.ServerManager;
import org.alrania.integration.client.server.login.InvalidCredentialsException;
import org.alrania.integration.client.server.login.LoginCallback;
import org.alrania.integration.client.server.login.LoginCredentials;
import org.alrania.integration.client.server.login.LoginService;
import org.alrania.integration.client.server.ui.login.LoginServiceUi;
import org.alrania.integration.user.User;

public class LoginAction extends AbstractApplicationAction
       implements ServerConnectionListener {

    public static final String ID = "action.core.Login";

    private final ServerManager serverManager;

    public LoginAction(ServerManager serverManager) {
        this(serverManager, ID);
    }

    /**
     * Protected so that subclasses can reuse this behavior under their own id, which also changes
     * the icon keys.
     */
    protected LoginAction(ServerManager serverManager, String id) {
        super(id, ClientWindowActionDictionary.DICTIONARY);
        this.serverManager = serverManager;
        init(ClientWindowActionDictionary.DICTIONARY);
    }

    private void init(ActionDictionary dictionary) {
        this.serverManager.addServerConnectionListener(this);
        setIcon(serverManager.getConnectionStatus(),
            serverManager.getCurrentLoginCredentials(), dictionary);
    }

    /**
     * The icon key is the action id, plus "On" when connected, plus ".Https" when the credentials
     * use HTTPS. Example: action.core.Login connected over HTTPS looks up
     * action.core.LoginOn.Https, and when disconnected it stays action.core.Login.
     */
    private void setIcon(ConnectionStatus status,
                         LoginCredentials credentials,
                         ActionDictionary dictionary) {
        String id = getID();
        if (status == ConnectionStatus.CONNECTED) {
            id += "On";
            if (credentials != null && credentials.isUsingHttps()) {
                id += ".Https";
            }
        }
        putValue(SMALL_ICON, dictionary.getSmallIcon(id));
        // The large-icon slot gets the dictionary's large icon only in MINIMAL toolbar mode, and
        // the medium icon in every other mode.
        putValue(LARGE_ICON_KEY,
            ToolbarMode.getConfiguredMode() == ToolbarMode.MINIMAL
                ? dictionary.getLargeIcon(id)
                : dictionary.getMediumIcon(id));
    }

    /**
     * The icon update is queued to the event dispatch thread, whatever thread delivers the event.
     */
    public final void serverConnectionChanged(final ServerConnectionEvent evt) {
        EventQueue.invokeLater(new Runnable() {
            public void run() {
                setIcon(evt.getStatus(), evt.getCredentials(),
                    ClientWindowActionDictionary.DICTIONARY);
            }
        });
    }

    public final void execute(ActionEvent e) {
        EventQueue.invokeLater(new Runnable() {
            public void run() {
                login();
            }
        });
    }

    private void login() {
        // Disabled first so that a second execution cannot open another dialog before the callback
        // re-enables the action.
        setEnabled(false);
        LoginService loginService = serverManager.getLoginService();
        setInitialLoginState(loginService);
        LoginServiceUi loginServiceUi = new LoginServiceUi(serverManager);
        LoginCallback callback = new CallbackImpl();
        loginServiceUi.loginWithDialog(callback);
    }

    /**
     * A hook that runs after the login service is fetched and before the dialog opens. The base
     * version does nothing.
     */
    protected void setInitialLoginState(LoginService loginService) {
        // No initial login state defined for this login mode.
    }

    private final class CallbackImpl implements LoginCallback {

        public void loginSucceeded(ServerInfo info,
                                   LoginCredentials lastLoginCredentials,
                                   User user) {
            enable();
        }

        public void invalidCredentials(InvalidCredentialsException e) {
            enable();
        }

        public void cancelled() {
            enable();
        }

        public void caught(Throwable t) {
            enable();
        }

        /**
         * Every callback path, including failure and cancellation, goes through here.
         */
        private void enable() {
            setEnabledSafely(true);
        }
    }
}
