/*
 * Runs a blocking UI job that asks the server administration API for a list of log files and
 * reports the result through a callback supplied by the caller. The constructor wraps that
 * callback in a private delegating Callback. The wrapper is both passed to the server call and
 * installed as the job's uncaught-exception handler, so results and errors both reach the caller
 * through it. runImpl shows a start message and hands the wrapper to makeServerCall, which each
 * subclass implements with one listing request. Cancelling the job forwards cancelled to the same
 * wrapper.
 */
package com.alrania.integration.client.ui.admin.log;

import com.alrania.integration.client.admin.server.GetServerFileListCallback;
import com.alrania.integration.client.admin.server.ServerAdministration;
import com.alrania.integration.client.admin.server.ServerFileLocator;
import com.alrania.integration.client.ui.admin.resources.EnterpriseAdminResources;

import org.alrania.application.errorlog.ErrorLog;
import org.alrania.application.ui.job.UiJob;

public abstract class AbstractLogFileListDownloadJob extends UiJob {

    private final ServerAdministration serverApi;
    private final GetServerFileListCallback callback;

    protected AbstractLogFileListDownloadJob(String name, ServerAdministration serverApi, GetServerFileListCallback callback) {
        super(name);
        this.serverApi = serverApi;
        // The wrapper, not the raw callback, is stored, so exceptions pass through its logging
        // step before they reach the caller.
        this.callback = new Callback(callback);

        setUncaughtExceptionHandler(this.callback);
        setBlockUntilDone(true);
    }

    @Override
    protected final void runImpl() throws InterruptedException {
        setMessage(EnterpriseAdminResources.getString("Log.Download.Start"));
        makeServerCall(serverApi, callback);
    }

    @Override
    protected final void onJobCancelled() {
        callback.cancelled();
    }

    /** Make the server call to download the log file list */
    protected abstract void makeServerCall(ServerAdministration serverApi, GetServerFileListCallback fileLocatorList);


    /** Delegating callback */
    private static class Callback implements GetServerFileListCallback {

        private final GetServerFileListCallback external;

        public Callback(GetServerFileListCallback external) {
            this.external = external;
        }

        @Override
        public void fileListRetrieved(ServerFileLocator[] locators) {
            external.fileListRetrieved(locators);
        }

        @Override
        public void cancelled() {
            external.cancelled();
        }

        @Override
        public void caught(Throwable e) {
            // The failure is recorded here before it is forwarded, so it is logged whatever the
            // external callback does with it.
            ErrorLog.attention(DownloadDebugLogFileListJob.class, "Failed to download the list of log files", e);
            external.caught(e);
        }
    }
}
