/*
 * Performs a web-service login that also handles licence information returned by the server. Each
 * call to login builds a new AuthenticateWsImpl from the stored configuration, attaches a
 * key-values handler and passes the credentials to it. The handler does nothing when the
 * konga.skip_license_check system property is true. Otherwise it is a LicenseInfoHandler whose
 * messenger shows dialogs on the current application window and uses the stored ServerManager.
 */
package com.alrania.integration.server.implementation.webservice.login.impl;

import com.alrania.integration.license.client.LicenseInfoHandler;
import com.alrania.integration.license.client.ui.ConfigurePreferencesAction;
import com.alrania.integration.license.client.ui.LicenseDialogMessenger;
import com.alrania.integration.license.client.ui.PreferenceBasedExpiringLicenseMessagePolicy;

import org.alrania.application.ui.ApplicationUi;
import org.alrania.application.ui.window.ApplicationWindow;
import org.alrania.integration.client.server.IntegrationServerException;
import org.alrania.integration.client.server.ServerManager;
import org.alrania.integration.client.server.login.Authenticate;
import org.alrania.integration.client.server.login.AuthenticateResult;
import org.alrania.integration.client.server.login.InvalidCredentialsException;
import org.alrania.integration.client.server.login.LoginCredentials;
import org.alrania.integration.client.server.login.LoginKeyValuesHandler;
import org.alrania.integration.client.server.webservice.CppWebServiceConfiguration;
import org.alrania.integration.server.implementation.webservice.interchange.authenticate.impl.AuthenticateWsImpl;

public final class EnterpriseAuthenticateWsImpl implements Authenticate {

    private final CppWebServiceConfiguration config;
    private final ServerManager serverManager;

    public EnterpriseAuthenticateWsImpl(CppWebServiceConfiguration config,
                                        ServerManager serverManager) {
        this.config = config;
        this.serverManager = serverManager;
    }

    public AuthenticateResult login(LoginCredentials credentials) throws InvalidCredentialsException,
                                                                         IntegrationServerException {

        // A new authenticator is built for every call, so no handler or state carries over from
        // one login to the next; exceptions from its login reach the caller unchanged.
        AuthenticateWsImpl authenticate =
                new AuthenticateWsImpl(config);
        authenticate.setKeyValuesHandler(createLicenseInfoHandler());
        return authenticate.login(credentials);
    }

    private LoginKeyValuesHandler createLicenseInfoHandler() {
        // Boolean.getBoolean is true only when the system property exists and equals "true",
        // ignoring case; any other value, or an absent property, keeps the licence check.
        if (Boolean.getBoolean("konga.skip_license_check")) {
            return LoginKeyValuesHandler.DO_NOTHING;
        }
        LicenseDialogMessenger messenger = createLicenseMessenger();
        LicenseInfoHandler handler = new LicenseInfoHandler(messenger);
        handler.setExpiringLicenseMessagePolicy(new PreferenceBasedExpiringLicenseMessagePolicy());
        return handler;
    }

    private LicenseDialogMessenger createLicenseMessenger() {
        // The window is looked up on every login, so licence dialogs attach to whichever window
        // ApplicationUi reports at that moment.
        ApplicationWindow appWin = ApplicationUi.getAppWin();
        LicenseDialogMessenger messenger = new LicenseDialogMessenger(serverManager, appWin);
        messenger.setConfigureMessagePrefsAction(new ConfigurePreferencesAction(appWin));
        return messenger;
    }
}
