/*
 * Makes sure a login exists before a web service is used. It treats a configured user name and
 * server name as logged in. Otherwise it asks a pooling login handler to run a login, except in
 * non-interactive mode, where it reports failure through the CallbackResult.
 */
package org.alrania.integration.client.server.ui;

import org.apache.commons.lang.StringUtils;
import org.alrania.application.NonInteractiveMode;
import org.alrania.integration.client.server.ServerManager;
import org.alrania.integration.client.server.login.LoginConfiguration;
import org.alrania.integration.client.server.login.LoginRequestHandler;
import org.alrania.integration.client.server.ui.login.PoolingLoginRequestHandler;
import org.alrania.integration.client.server.webservice.WebServiceConfigurationCallback;
import org.alrania.system.callback.CallbackResult;

public class WebServiceConfigurationCallbackImpl implements WebServiceConfigurationCallback {

    private final LoginRequestHandler loginHandler;
    /**
     * Held as a reference, and the names are read from it on each call, so changes made after a
     * login are seen.
     */
    private final LoginConfiguration loginConfig;

    public WebServiceConfigurationCallbackImpl(ServerManager serverManager) {
        loginHandler = new PoolingLoginRequestHandler(serverManager);
        loginConfig = serverManager.getLoginService().getConfiguration();
    }

    @Override
    public boolean assureThatWeHaveLoggedIn(CallbackResult result) {
        
        String loginName = loginConfig.getUserName();
        String serverName = loginConfig.getServerName();
        boolean haveLoggedIn = true;
        
        // StringUtils.isEmpty counts both null and "" as missing, and either one missing triggers
        // a login.
        if (StringUtils.isEmpty(loginName) || StringUtils.isEmpty(serverName)) {
            haveLoggedIn = login(result);
        }
        
        return haveLoggedIn;
    }

    private boolean login(CallbackResult result) {
        // Fails at once because a dialog cannot be shown; the exception goes to the caller through
        // result.
        if (NonInteractiveMode.on()) {
            result.failed(new Exception("Cannot launch the login dialog in non-interactive mode."));
            return false;
        }
        
        // Returns true only when the handler grants the login; the handler also receives result,
        // so it can report on it.
        return loginHandler.loginRequested(result).isGranted();
    }

}
