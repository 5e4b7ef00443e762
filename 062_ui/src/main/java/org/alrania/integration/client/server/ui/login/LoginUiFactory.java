/*
 * Builds the login form for a server manager: a model over the stored server info, a pre-selected
 * server, and a Windows-specific or standard form chosen by the operating system.
 */
package org.alrania.integration.client.server.ui.login;

import org.apache.commons.lang.SystemUtils;
import org.alrania.integration.client.server.ServerAddressFactory;
import org.alrania.integration.client.server.ServerManager;

public final class LoginUiFactory {

    public static LoginUi getUi(ServerManager serverManager) {
        ServerAddressFactory serverAddressFactory = serverManager.getAddressFactory();
        KnownServers knownServers = new KnownServersImpl(serverManager.getServerInfoStore());
        LoginModel loginModel = new LoginModel(serverAddressFactory, knownServers);
        setPreSelectedServer(serverManager, loginModel);
        return SystemUtils.IS_OS_WINDOWS
                ? new WindowsLoginUi(loginModel) :
                  new StandardLoginUi(loginModel);
    }

    private static void setPreSelectedServer(ServerManager serverManager, LoginModel loginModel) {
        // Preference order: the next server the login service will use, then the current server,
        // then the first known name, which is "localhost" when none is known.
        String server = getPreferredServer(serverManager);
        if (server == null) {
            server = loginModel.getListOfKnownServerNames().get(0);
        }
        // Also loads that server's last user, stored password and HTTPS flag.
        loginModel.setServer(server);
    }

    private static String getPreferredServer(ServerManager serverManager) {
        String server = serverManager.getLoginService().getNextServerToLoginTo();
        if (server == null) {
            server = serverManager.getCurrentServerName();
        }
        return server;
    }


    private LoginUiFactory() {}
}
