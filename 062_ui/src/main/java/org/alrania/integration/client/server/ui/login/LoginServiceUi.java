/*
 * Runs a login either silently for the data loader or through a dialog, and reports the outcome to
 * the caller's LoginCallback wrapped in SafeCallback. The silent path uses fixed credentials and
 * falls back to the dialog when they are rejected. The dialog path runs on the event thread while
 * the caller waits, and logs any error before passing it to the callback. Both paths store the
 * server name in the login configuration and then submit a LoginJob.
 */
package org.alrania.integration.client.server.ui.login;

import com.google.common.base.Preconditions;

import org.alrania.application.errorlog.ErrorLog;
import org.alrania.integration.client.info.ClientInfo;
import org.alrania.integration.client.server.IllegalServerAddressException;
import org.alrania.integration.client.server.ServerAddress;
import org.alrania.integration.client.server.ServerInfo;
import org.alrania.integration.client.server.ServerManager;
import org.alrania.integration.client.server.login.InvalidCredentialsException;
import org.alrania.integration.client.server.login.LoginCallback;
import org.alrania.integration.client.server.login.LoginConfiguration;
import org.alrania.integration.client.server.login.LoginCredentials;
import org.alrania.integration.user.User;
import org.alrania.lang.exception.ExceptionHandler;
import org.alrania.ui.util.UiUtils;

public final class LoginServiceUi {

    private final ServerManager serverManager;


    public LoginServiceUi(ServerManager serverManager) {
        this.serverManager = Preconditions.checkNotNull(serverManager);
    }


    public void login(LoginCallback externalCallback) {
        login(externalCallback, false);
    }

    public  void loginWithDialog(LoginCallback externalCallback) {
        login(externalCallback, true);
    }

    private void login(LoginCallback externalCallback, boolean forceDialog) {
        // Wrapping once here covers both paths, including the fallback to the dialog.
        final LoginCallback callback = new SafeCallback(externalCallback);
        // forceDialog skips the silent attempt even for the data loader.
        if (ClientInfo.isDataLoader() && !forceDialog) {
            new DataLoaderLogin(callback).tryLogin();
        } else {
            doStandardLogin(callback);
        }
    }

    private void doStandardLogin(final LoginCallback callback) {
        // Blocks the calling thread until the dialog code has finished on the event thread;
        // anything thrown there goes to the handler below.
        UiUtils.runOnEventThreadAndWait(new Runnable() {
            @Override
            public void run() {
                loginImpl(callback);
            }
        }, new ExceptionHandler<Throwable>() {
            @Override
            public void caught(Throwable exception) {
                ErrorLog.log(LoginServiceUi.class, "An unexpected error occurred: " + exception.getMessage(), exception);
                callback.caught(exception);
            }
        });
    }

    private void loginImpl(LoginCallback callback) {
        LoginDialog loginDialog = new LoginDialog(serverManager);
        loginDialog.setVisible(true);
        // Credentials are read as soon as setVisible returns; null is taken as Cancel.
        LoginCredentials credentials = loginDialog.getCredentials();
        if (credentials == null) { // User clicked 'Cancel'.
            handleLoginCancelled(callback);
        } else {
            loginWithCredentials(credentials, callback, true);
        }
    }

    /**
     * A server name that cannot be turned into an address goes to caught and no job is submitted;
     * otherwise the configuration gets the address text before the job starts.
     */
    private void loginWithCredentials(LoginCredentials credentials, LoginCallback callback, boolean showingDialog) {
        try { // Try to create a server address from the server name.
            ServerAddress address = credentials.getServerAddress();
            LoginConfiguration configuration = serverManager.getLoginService().getConfiguration();
            configuration.setServerName(address.toString());
        } catch (IllegalServerAddressException e) {
            callback.caught(e);
            return;
        }
        new LoginJob(serverManager.getLoginService(), credentials, callback, showingDialog).submit();
    }

    /**
     * The login service is told of the cancel before the callback is.
     */
    private void handleLoginCancelled(LoginCallback callback) {
        serverManager.getLoginService().cancelled();
        callback.cancelled();
    }


    /**
     * Silent attempt for the data loader with a fixed user and an empty password.
     */
    private class DataLoaderLogin {

        private final LoginCallback externalCallback;

        public DataLoaderLogin(LoginCallback externalCallback) {
            this.externalCallback = externalCallback;
        }

        public void tryLogin() {
            LoginCredentials credentials = createCredentials();
            loginWithCredentials(credentials, new InternalCallback(), false);
        }

        private LoginCredentials createCredentials() {
            // Server from ClientInfo, user "Admin", empty password, no HTTPS and no remembered
            // password.
            return new LoginCredentials
                    (
                            serverManager.getAddressFactory(),
                            ClientInfo.getDataLoaderServer(),
                            "Admin",
                            "",
                            false,
                            false
                    );
        }

        /*
         * Callback to use if login with default credentials fail (e.g. if the Admin account has been
         * deleted, or if its password has changed).
         */
        private class InternalCallback implements LoginCallback {

            @Override
            public void loginSucceeded(ServerInfo serverInfo, LoginCredentials credentials, User user) {
                externalCallback.loginSucceeded(serverInfo, credentials, user);
            }

            /**
             * Rejected fixed credentials open the dialog with the outer callback, so any further
             * failure goes to the caller instead of back here.
             */
            @Override
            public void invalidCredentials(InvalidCredentialsException reason) {
                doStandardLogin(externalCallback);
            }

            @Override
            public void cancelled() {
                externalCallback.cancelled();
            }

            @Override
            public void caught(Throwable t) {
                externalCallback.caught(t);
            }
        }
    }
}
