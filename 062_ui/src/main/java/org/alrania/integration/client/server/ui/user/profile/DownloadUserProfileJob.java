/*
 * Fetches the signed-in user's profile from the server as a background UI job and hands it to the
 * profile dialog. runImpl pauses briefly, asks the UserAdmin server call for the user info and
 * returns; the reply arrives through the inner callback. On success the user is passed to the
 * dialog on the AWT event thread; on failure the error is reported, the job is marked ERROR and
 * the dialog is closed. Cancelling the job is forwarded to the callback, whose handlers then do
 * nothing.
 */
package org.alrania.integration.client.server.ui.user.profile;

import java.awt.EventQueue;

import org.alrania.application.ui.job.JobStatus;
import org.alrania.application.ui.job.UiJob;
import org.alrania.integration.client.server.AbstractServerCallback;
import org.alrania.integration.client.server.IntegrationServer;
import org.alrania.integration.client.server.useradmin.GetUserInfoCallback;
import org.alrania.integration.client.server.useradmin.UserAdmin;
import org.alrania.integration.user.User;
import org.alrania.lang.exception.ExceptionHandler;

final class DownloadUserProfileJob extends UiJob {

    private final UserProfileDialog dialog;
    private final GetUserInfoCallback callback;

    public DownloadUserProfileJob(UserProfileDialog dialog) {
        super(Strings.get("UserProfile.Download.Name"));
        this.dialog = dialog;
        callback = new CallbackImpl();
        // The callback doubles as the uncaught-exception handler, so errors thrown while the job
        // runs are handled by it too.
        setUncaughtExceptionHandler((ExceptionHandler) callback);
        setBlockUntilDone(true);
    }

    @Override
    protected void runImpl() throws InterruptedException {
        setMessage(Strings.get("UserProfile.Download.Started"));
        Thread.sleep(250);
        UserAdmin ua = IntegrationServer.getInstance().getServerCall(UserAdmin.class);
        ua.getUserInfo(callback);
    }

    @Override
    protected void onJobCancelled() {
        callback.cancelled();
    }

    private final class CallbackImpl extends AbstractServerCallback implements GetUserInfoCallback {

        @Override
        public void gotUserInfo(final User user) {
            if (!isCancelled()) {
                setCanBeCancelled(false);
                setMayBeInterrupted(false);
                EventQueue.invokeLater(new Runnable() {
                    public void run() {
                        dialog.onUserInfoDownloaded(user);
                    }
                });
            }
        }

        @Override
        public void caught(Throwable e) {
            if (!isCancelled()) {
                super.caught(e);
                setStatus(JobStatus.ERROR);
                dialog.dispose();
            }
        }
    }
}
