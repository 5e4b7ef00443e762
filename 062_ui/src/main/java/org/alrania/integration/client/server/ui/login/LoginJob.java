/*
 * Runs a login as a UI job: it registers itself as a callback on the LoginService, sends the
 * credentials, and forwards the outcome to an external callback. Success, invalid credentials and
 * errors that arrive after the job was cancelled are dropped. Invalid credentials can also raise a
 * non-blocking error alert, and unexpected throwables mark the job as failed and are logged.
 */
package org.alrania.integration.client.server.ui.login;

import org.alrania.application.errorlog.ErrorLog;
import org.alrania.application.ui.ApplicationUi;
import org.alrania.application.ui.NonBlockingAlert;
import org.alrania.application.ui.job.JobStatus;
import org.alrania.application.ui.job.UiJob;
import org.alrania.integration.client.server.ServerInfo;
import org.alrania.integration.client.server.login.InvalidCredentialsException;
import org.alrania.integration.client.server.login.LoginCallback;
import org.alrania.integration.client.server.login.LoginCredentials;
import org.alrania.integration.client.server.login.LoginService;
import org.alrania.integration.user.User;

/**
 * Thread for making a log in to a server in a non-blocking fashion.
 */
final class LoginJob extends UiJob implements LoginCallback {

    private final LoginService loginService;
    private final LoginCredentials credentials;
    private final LoginCallback externalCallback;
    private final boolean showInvalidCredentialsMessage;


    public LoginJob(LoginService loginService, LoginCredentials credentials, LoginCallback externalCallback, boolean showInvalidCredentialsMessage) {
        super(PackageResources.LoginJob.getName(credentials));
        this.credentials = credentials;
        this.loginService = loginService;
        this.externalCallback = externalCallback;
        this.showInvalidCredentialsMessage = showInvalidCredentialsMessage;
        // Registers this job with setUncaughtExceptionHandler. caught below forwards such
        // throwables unless the job was cancelled.
        setUncaughtExceptionHandler(this);
        setBlockUntilDone(true);
    }


    @Override
    protected final void runImpl() throws InterruptedException {
        // The callback is registered before the credentials are sent, so a result that arrives at
        // once still reaches this job.
        loginService.addCallback(this);
        setMessage(PackageResources.LoginJob.SENDING_CREDENTIALS);
        loginService.login(credentials);
    }


    @Override
    protected void onJobCancelled() {
        // The service is told first, then the external callback through cancelled().
        loginService.cancelled();
        cancelled();
    }


    @Override
    public void loginSucceeded(ServerInfo serverInfo, LoginCredentials credentials, User user) {
        // A cancelled job drops the result, because the external callback already received
        // cancelled() from onJobCancelled.
        if (isCancelled()) {
            return;
        }

        externalCallback.loginSucceeded(serverInfo, credentials, user);
    }


    @Override
    public void invalidCredentials(InvalidCredentialsException e) {
        if (isCancelled()) {
            return;
        }

        // The alert, when enabled, is shown before the external callback is told.
        showInvalidCredentialsMessage(e);
        externalCallback.invalidCredentials(e);
    }


    private void showInvalidCredentialsMessage(InvalidCredentialsException e) {
        if (showInvalidCredentialsMessage) {
            String message = e.getMessage();
            NonBlockingAlert.error(ApplicationUi.getAppWinFrame(), message, "Login Failed");
        }
    }


    /**
     * Forwarded directly, without the cancellation check the other callbacks use.
     */
    @Override
    public void cancelled() {
        externalCallback.cancelled();
    }


    @Override
    public void caught(Throwable e) {
        if (isCancelled()) {
            return;
        }

        externalCallback.caught(e);
        // Status becomes ERROR only after the external callback returns, and the error is logged
        // last.
        setStatus(JobStatus.ERROR);
        ErrorLog.attention(getClass(), PackageResources.LoginJob.ERROR, e);
    }
}
