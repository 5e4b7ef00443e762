/*
 * A login action with id action.core.LoginDebug. It presets the login service to a server on
 * localhost port 8888 before the dialog opens and is passed to
 * DebugMode.configureDebugModeOnlyAction. Its icon keys are built from its own id.
 */
package org.alrania.integration.client.ui.core.window.action;

import org.alrania.application.DebugMode;
import org.alrania.integration.client.server.ServerManager;
import org.alrania.integration.client.server.login.LoginService;

public final class LoginToDebugServerAction extends LoginAction {

    public static final String ID = "action.core.LoginDebug";

    public LoginToDebugServerAction(ServerManager serverManager) {
        super(serverManager, ID);
        DebugMode.configureDebugModeOnlyAction(this);
    }

    protected void setInitialLoginState(LoginService loginService) {
        loginService.setNextServerToLoginTo("localhost:8888");
    }
}
