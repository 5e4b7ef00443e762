/*
 * Runs a server file download as a UI job: runImpl asks the server administration API to download
 * the path and has it report through a wrapping callback. The wrapper writes failures to the error
 * log before passing them to the caller's callback. The same wrapper is also passed as the job's
 * uncaught exception handler. Cancelling the job forwards a cancelled notice to the caller.
 */
package com.alrania.integration.client.ui.admin.file;

import com.alrania.integration.client.admin.server.DownloadServerFileCallback;
import com.alrania.integration.client.admin.server.ServerAdministration;
import com.alrania.integration.client.ui.admin.resources.EnterpriseAdminResources;

import java.io.File;

import org.alrania.application.errorlog.ErrorLog;
import org.alrania.application.ui.job.UiJob;

public final class DownloadServerFileJob extends UiJob
{
    private final ServerAdministration serverApi;
    private final String path;
    private final DownloadServerFileCallback callback;

    public DownloadServerFileJob(
            String path,
            ServerAdministration serverApi,
            DownloadServerFileCallback callback)
    {
        super(EnterpriseAdminResources.getString("ServerFile.Download.Job.Name"));
        this.serverApi = serverApi;
        this.path = path;
        // The field holds the wrapper, not the caller's callback, so every failure reported
        // through it is logged once here first.
        this.callback = new Callback(callback);

        setUncaughtExceptionHandler(this.callback);
        setBlockUntilDone(true);
    }

    @Override
    protected void runImpl() throws InterruptedException {
        setMessage(EnterpriseAdminResources.getString("ServerFile.Download.Job.Start"));
        serverApi.downloadServerFile(path, callback);
    }

    @Override
    protected void onJobCancelled() {
        callback.cancelled();
    }

    /**
     * Forwards each event to the caller's callback unchanged; only caught adds an error log entry
     * before forwarding.
     */
    private static class Callback implements DownloadServerFileCallback {
        private final DownloadServerFileCallback external;

        public Callback(DownloadServerFileCallback external) {
            this.external = external;
        }

        @Override
        public void cancelled() {
            external.cancelled();
        }

        @Override
        public void caught(Throwable t) {
            ErrorLog.attention(DownloadServerFileJob.class,
                    "Failed to download the requested file from the server.", t);
            external.caught(t);
        }

        @Override
        public void fileWasDownloaded(File file) {
            external.fileWasDownloaded(file);
        }
    }
}
