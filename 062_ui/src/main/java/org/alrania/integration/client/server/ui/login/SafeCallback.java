/*
 * Wraps a LoginCallback so that a null target is tolerated. Each of the four callback methods
 * forwards its arguments unchanged when a wrappee exists and does nothing otherwise. Callers can
 * then report any login outcome without first checking for a listener.
 */
package org.alrania.integration.client.server.ui.login;

import org.alrania.integration.client.server.ServerInfo;
import org.alrania.integration.client.server.login.InvalidCredentialsException;
import org.alrania.integration.client.server.login.LoginCallback;
import org.alrania.integration.client.server.login.LoginCredentials;
import org.alrania.integration.user.User;

final class SafeCallback implements LoginCallback {
    /**
     * May be null; it is fixed at construction.
     */
    private final LoginCallback wrappee;
    public SafeCallback(LoginCallback wrappee) {
        this.wrappee = wrappee;
    }
    public void loginSucceeded(ServerInfo serverInfo, LoginCredentials credentials, User user) {
        if (wrappee != null) {
            wrappee.loginSucceeded(serverInfo, credentials, user);
        }
    }
    public void invalidCredentials(InvalidCredentialsException invalidCredentials) {
        if (wrappee != null) {
            wrappee.invalidCredentials(invalidCredentials);
        }
    }
    public void cancelled() {
        if (wrappee != null) {
            wrappee.cancelled();
        }
    }
    public void caught(Throwable failure) {
        if (wrappee != null) {
            wrappee.caught(failure);
        }
    }
}
