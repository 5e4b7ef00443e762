/*
 * Runs each server call as a UiJob submitted through the current WaitService. LoadJob asks the
 * ProxySettingsApi for the settings and SaveJob sends edited ones; each job is also its own
 * callback. On success, a job pushes settings into the model through update, which always switches
 * to the event thread. Failures go to caught, which marks the job as failed and logs it, and the
 * model is left unchanged.
 */
package com.alrania.integration.client.proxy.ui;

import com.alrania.integration.client.proxy.serverapi.GetProxySettingsCallback;
import com.alrania.integration.client.proxy.serverapi.ProxySettingsApi;
import com.alrania.integration.client.proxy.serverapi.SetProxySettingsCallback;
import com.google.common.base.Optional;
import com.google.common.base.Preconditions;

import org.alrania.application.errorlog.ErrorLog;
import org.alrania.application.ui.job.JobStatus;
import org.alrania.application.ui.job.UiJob;
import org.alrania.application.ui.job.UiJobMessages;
import org.alrania.integration.client.server.ServerInfo;
import org.alrania.ui.util.UiUtils;
import org.alrania.ui.wait.WaitService;
import org.alrania.util.net.ProxySettings;

/**
 * Reads the proxy settings from the server into the model, and stores edited settings on the
 * server. Both run as jobs; the model is updated on the event thread once the server answers.
 */
public final class ProxySettingsEditorController {

    private final ProxySettingsEditorModel model;
    private final ProxySettingsApi serverApi;
    /**
     * Stays WaitService.NONE until the editor supplies one, so jobs can be submitted before
     * setWaitService is called.
     */
    private WaitService waitService = WaitService.NONE;

    public ProxySettingsEditorController(ProxySettingsEditorModel model, ProxySettingsApi serverApi) {
        this.model = Preconditions.checkNotNull(model, "model");
        this.serverApi = Preconditions.checkNotNull(serverApi, "serverApi");
    }

    public void setWaitService(WaitService waitService) {
        this.waitService = Preconditions.checkNotNull(waitService, "waitService");
    }

    public void load() {
        new LoadJob().submit(waitService, 125);
    }

    public void save(ProxySettings proxySettings) {
        // Null settings are rejected here, before a job is created, so the failure happens in the
        // caller and not inside the job.
        new SaveJob(Preconditions.checkNotNull(proxySettings, "proxySettings")).submit(waitService, 125);
    }

    /**
     * Model listeners update the form, so the model is always set on the event thread, whichever
     * thread the server callback arrives on.
     */
    private void update(final ProxySettings proxySettings) {
        UiUtils.runOnEventThread(new Runnable() {
            @Override
            public void run() {
                model.setProxySettings(proxySettings);
            }
        });
    }

    private abstract class ProxyJob extends UiJob {

        ProxyJob(String name) {
            super(name);
            // Exceptions thrown while the job runs are handled like reported failures: the status
            // becomes ERROR, a generic error message is set, and a log entry names the job.
            setUncaughtExceptionHandler(this::caught);
        }

        public final void caught(Throwable t) {
            setStatus(JobStatus.ERROR);
            setMessage(UiJobMessages.ERROR);
            ErrorLog.attention(ProxySettingsEditorController.class, getName() + " failed", t);
        }

        public void cancelled() {
            // Nothing was changed, so the model keeps the settings it has.
        }
    }

    private final class LoadJob extends ProxyJob implements GetProxySettingsCallback {

        LoadJob() {
            super("Reading the server's proxy settings");
        }

        @Override
        protected void runImpl() {
            serverApi.getProxySettings(this);
        }

        @Override
        public void gotProxySettings(Optional<ServerInfo> server, ProxySettings proxySettings) {
            update(proxySettings);
        }
    }

    private final class SaveJob extends ProxyJob implements SetProxySettingsCallback {

        private final ProxySettings proxySettings;

        SaveJob(ProxySettings proxySettings) {
            super("Saving the server's proxy settings");
            this.proxySettings = proxySettings;
        }

        @Override
        protected void runImpl() {
            serverApi.setProxySettings(proxySettings, this);
        }

        @Override
        public void done() {
            // After a save, the model takes the settings that were sent rather than reading them
            // again, and its event lets listeners treat the editor as clean.
            update(proxySettings);
        }
    }
}
