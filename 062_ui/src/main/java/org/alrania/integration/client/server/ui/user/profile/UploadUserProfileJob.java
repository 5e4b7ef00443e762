/*
 * Sends the edited user profile to the server as a background UI job. runImpl pauses briefly and
 * passes the user to UserAdmin.setUserInfo; the inner callback then finishes the work. On success
 * the returned user is stored in the login configuration, the dialog closes and a success alert is
 * queued on the AWT event thread. On failure the error is reported, the job is marked ERROR and
 * the dialog is told, so it can be used again. Replies that arrive after cancellation are ignored.
 */
package org.alrania.integration.client.server.ui.user.profile;

import java.awt.EventQueue;

import org.alrania.application.ui.Alert;
import org.alrania.application.ui.job.JobStatus;
import org.alrania.application.ui.job.UiJob;
import org.alrania.integration.client.server.AbstractServerCallback;
import org.alrania.integration.client.server.IntegrationServer;
import org.alrania.integration.client.server.login.LoginConfiguration;
import org.alrania.integration.client.server.useradmin.SetUserInfoCallback;
import org.alrania.integration.client.server.useradmin.UserAdmin;
import org.alrania.integration.user.User;
import org.alrania.lang.exception.ExceptionHandler;

final class UploadUserProfileJob extends UiJob {

    private final LoginConfiguration loginConfig;
    private final UserProfileDialog dialog;
    private final User user;
    private final SetUserInfoCallback callback;

    public UploadUserProfileJob(LoginConfiguration loginConfig, UserProfileDialog dialog, User user) {
        super(Strings.get("UserProfile.Upload.Name"));
        this.loginConfig = loginConfig;
        this.dialog = dialog;
        this.user = user;
        callback = new CallbackImpl();
        setUncaughtExceptionHandler((ExceptionHandler) callback);
        setBlockUntilDone(true);
    }

    @Override
    protected void runImpl() throws InterruptedException {
        setMessage(Strings.get("UserProfile.Upload.Started"));
        Thread.sleep(250);
        UserAdmin ua = IntegrationServer.getInstance().getServerCall(UserAdmin.class);
        ua.setUserInfo(user, callback);
    }

    @Override
    protected void onJobCancelled() {
        callback.cancelled();
    }

    private final class CallbackImpl extends AbstractServerCallback implements SetUserInfoCallback {

        @Override
        public void userInfoSet(User user) {
            if (!isCancelled()) {
                // Stores the user passed back in this reply, not the field that was sent, in the
                // login configuration.
                loginConfig.updateUserProfile(user);
                dialog.dispose();
                showSuccessMessage();
            }
        }

        private void showSuccessMessage() {
            EventQueue.invokeLater(new Runnable() {

                @Override
                public void run() {
                    Alert.info(Strings.get("UserProfile.Upload.Success.Message"), Strings
                            .get("UserProfile.Upload.Success.Title"));
                }
            });
        }

        @Override
        public void caught(Throwable e) {
            if (!isCancelled()) {
                // Unlike the download job, the dialog stays open here; onUploadFailed removes the
                // progress overlay and re-enables OK for a retry.
                super.caught(e);
                setStatus(JobStatus.ERROR);
                dialog.onUploadFailed();
            }
        }
    }
}
