/*
 * Sends the console model's users, groups and server-of-origin id to the server as a UI job. The
 * constructor raises the model's uploading flag, and runImpl hands the inner Callback to the
 * server call. Each of the Callback's three paths (done, cancelled, caught) lowers the flag again.
 * Only the done path also marks the model clean and notifies the caller's callback. Every flag
 * change is posted to the event thread.
 */
package org.alrania.integration.client.ui.admin.component.user2;

import org.alrania.application.errorlog.ErrorLog;
import org.alrania.application.ui.job.JobStatus;
import org.alrania.application.ui.job.UiJob;
import org.alrania.application.ui.job.UiJobMessages;
import org.alrania.integration.client.server.useradmin.SetUsersAndGroupsCallback;
import org.alrania.integration.client.server.useradmin.UserAdmin;
import org.alrania.system.callback.CallbackResult;
import org.alrania.system.callback.CallbackResultWrapper;
import org.alrania.ui.util.UiUtils;

/**
 * Uploads users/groups to the server.
 */
class UploadJob extends UiJob {

    private final UserAdmin serverApi;
    private final UserConsoleModel model;
    private final Callback internalCallback;
    private final CallbackResult successCallback;
    
    public UploadJob(
            UserAdmin serverApi, 
            UserConsoleModel model, 
            CallbackResult successCallback
    ) {
        super(Strings.get("User.UploadJob.Name"));
        
        this.serverApi = serverApi;
        this.model = model;
        this.internalCallback = new Callback();
        // The caller's callback is invoked only from doneSettingUsersAndGroups, with a null
        // result, on the event thread.
        this.successCallback = new CallbackResultWrapper(successCallback);
        setBlockUntilDone(true);
        // Exceptions escaping the job go to the same caught handler as server-reported failures,
        // so both set the error status and lower the uploading flag.
        setUncaughtExceptionHandler(internalCallback);
        // Raised at construction, before the job is submitted; the Callback is what lowers it.
        setUploadFlag(true);
    }
    
    @Override
    protected void runImpl() throws InterruptedException {
        setMessage(Strings.get("User.UploadJob.Started"));
        
        // The outcome is reported through internalCallback, not returned, so the flag is not
        // cleared here.
        serverApi.setUsersAndGroups(
                model.getUsers(), 
                model.getGroups(),
                model.getIdOfServerOfOrigin(), 
                internalCallback);
    }

    @Override
    protected void onJobCancelled() {
        // Cancelling only lowers the uploading flag; the model's dirty state is left untouched, so
        // the edits still count as unsaved.
        internalCallback.cancelled();
    }

    private void setUploadFlag(final boolean value) {
        // The model is always changed on the event thread, whichever thread the constructor or a
        // callback runs on.
        UiUtils.runOnEventThread(new Runnable() {
            @Override
            public void run() {
                model.setUploadingInfo(value);
            }
        });
    }
    
    private class Callback implements SetUsersAndGroupsCallback {
        
        @Override
        public void doneSettingUsersAndGroups() {
            // Once the server has accepted the data, the job can no longer be cancelled or
            // interrupted, so onJobCancelled cannot run after a finished upload.
            UploadJob.this.setCanBeCancelled(false);
            UploadJob.this.setMayBeInterrupted(false);
            UiUtils.runOnEventThread(new Runnable() {
                @Override
                public void run() {
                    // The model is marked clean and the flag lowered before the caller is told of
                    // success, so the caller sees the final state.
                    model.setDirty(false);
                    setUploadFlag(false);
                    successCallback.succeeded(null);
                }
            });
        }
        
        @Override
        public void cancelled() {
            setUploadFlag(false);
        }
        
        @Override
        public void caught(Throwable e) {
            // Error path: the job shows a generic error message, the detail goes to the error log,
            // and the flag is lowered so the console leaves its uploading state.
            setStatus(JobStatus.ERROR);
            setMessage(UiJobMessages.ERROR);
            ErrorLog.attention(
                    UploadJob.class, 
                    Strings.get("User.UploadJob.Error.Message"), e);
            setUploadFlag(false);
        }
    }
}
