/*
 * Base for license service calls that work out login credentials before contacting the license
 * service. Subclasses reach the service through getLicenseService and credentials through
 * getCredentials. Credentials set with setServerCredentials win; otherwise the current login from
 * the server manager is used, and if there is none a login dialog asks for one. A null result
 * means no credentials were obtained, and every subclass shown then calls the callback's cancelled
 * method instead of the service.
 */
package com.alrania.integration.license.client.ui.actions;

import com.google.common.base.Preconditions;
import com.google.common.base.Supplier;
import com.alrania.integration.license.server.LicenseService;

import org.alrania.integration.client.server.ServerManager;
import org.alrania.integration.client.server.login.LoginCredentials;
import org.alrania.integration.client.server.ui.login.LoginDialog;
import org.alrania.ui.UiThreadSupplier;

public abstract class AbstractLicenseServiceCall {

    private final LicenseService service;
    private final ServerManager serverManager;
    /**
     * Null until setServerCredentials is called; a non-null value skips both the server manager
     * lookup and the login dialog.
     */
    private LoginCredentials serverCredentials;

    protected AbstractLicenseServiceCall(final LicenseService service, final ServerManager serverManager) {
        Preconditions.checkNotNull(service, "service");
        Preconditions.checkNotNull(serverManager, "serverManager");
        this.service = service;
        this.serverManager = serverManager;
    }

    public void setServerCredentials(final LoginCredentials serverCredentials) {
        this.serverCredentials = serverCredentials;
    }

    protected final LicenseService getLicenseService() {
        return service;
    }
    
    protected final LoginCredentials getCredentials(){
        if (serverCredentials != null){
            return this.serverCredentials;
        }
        
        // Goes through UiThreadSupplier.call because the supplier may open a Swing dialog; the
        // result can still be null.
        return UiThreadSupplier.call(new LoginCredentialsSupplier());
    }

    private class LoginCredentialsSupplier implements Supplier<LoginCredentials> {
        private LoginCredentialsSupplier() {
        }

        @Override
        public LoginCredentials get() {
            LoginCredentials credentials = serverManager.getCurrentLoginCredentials();
            // The dialog is shown only when no login is current, and its getCredentials may itself
            // return null.
            if (credentials == null) {
                LoginDialog dialog = new LoginDialog(serverManager);
                dialog.setVisible(true);
                credentials = dialog.getCredentials();
            }
            return credentials;
        }
    }
}
