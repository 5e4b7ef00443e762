/*
 * Connects a download console to the server connection, the project list fetch, project downloads
 * and login. The constructor registers a connection listener on the ServerManager, and only
 * dispose removes it. On connect, the model gets the new server and a list fetch starts. On
 * disconnect, the server is cleared. A download first asks the condition supplier, then submits a
 * DownloadProjectJob. Its DownloadCallback re-enables the console's download control and forwards
 * each outcome to the registered callbacks. The console is optional, and every use of it is
 * null-checked.
 */
package com.alrania.integration.client.ui.project.download.console;

import com.google.common.base.Supplier;
import com.google.common.base.Suppliers;
import com.google.common.collect.Lists;
import com.alrania.integration.client.admin.project.ProjectDownloader;
import com.alrania.integration.client.admin.project.ProjectDownloaderCallback;
import com.alrania.integration.client.ui.project.download.DownloadProjectJob;
import com.alrania.integration.client.ui.project.download.ProjectDownloadParams;

import java.awt.EventQueue;
import java.util.List;

import org.alrania.application.ui.job.UiJob;
import org.alrania.integration.client.project.ProjectLocation;
import org.alrania.integration.client.project.info.ProjectInfoProvider;
import org.alrania.integration.client.server.ServerConnectionEvent;
import org.alrania.integration.client.server.ServerConnectionListener;
import org.alrania.integration.client.server.ServerInfo;
import org.alrania.integration.client.server.ServerManager;
import org.alrania.integration.client.server.login.InvalidCredentialsException;
import org.alrania.integration.client.server.login.LoginCallback;
import org.alrania.integration.client.server.login.LoginCredentials;
import org.alrania.integration.client.server.ui.login.LoginServiceUi;
import org.alrania.integration.client.ui.project.info.ProjectConsoleModel;
import org.alrania.integration.client.ui.project.info.ProjectsInfoDownloader;
import org.alrania.integration.user.User;
import org.alrania.system.Disposable;
import org.alrania.ui.util.UiUtils;
import org.alrania.ui.wait.WaitLock;
import org.alrania.ui.wait.WaitService;

public final class DownloadProjectController implements Disposable {

    private final ProjectConsoleModel model;
    private final ServerManager serverManager;
    private final ProjectInfoProvider projectInfoProvider;
    private final ProjectDownloader downloader;
    private final ConnectionListener connectionListener;
    /**
     * Listeners told of each download outcome, in the order they were added; duplicates are
     * allowed.
     */
    private final List<ProjectDownloaderCallback> callbacks;

    /**
     * {@code true} if the download should be allowed to continue,
     * {@code false} otherwise.
     */
    private final Supplier<Boolean> condition;

    /**
     * Set after construction through setConsole and possibly never. While it is null, waits use
     * WaitService.NONE and console updates are skipped.
     */
    private DownloadProjectConsole console;

    public DownloadProjectController(
            final ProjectConsoleModel model,
            final ServerManager serverManager,
            final ProjectInfoProvider projectInfoProvider,
            final ProjectDownloader downloader,
            final Supplier<Boolean> condition) {

        this.model = model;
        this.serverManager = serverManager;
        this.projectInfoProvider = projectInfoProvider;
        this.downloader = downloader;
        // A null condition becomes a supplier that always yields TRUE, so downloadProject can call
        // get without a null check.
        this.condition = condition == null ? Suppliers.ofInstance(Boolean.TRUE) : condition;
        this.callbacks = Lists.newArrayList();

        connectionListener = new ConnectionListener();
        // Registered here, so this controller gets connection events from construction until
        // dispose is called.
        serverManager.addServerConnectionListener(connectionListener);
    }

    @Override
    public void dispose() {
        serverManager.removeServerConnectionListener(connectionListener);
    }

    public void setConsole(final DownloadProjectConsole console) {
        this.console = console;
    }

    /**
     * Records the server that is current right now in the model, then starts a list fetch through
     * the same guarded path the CONNECTED event uses.
     */
    public void downloadProjectList() {
        final ServerInfo currentServerInfo = serverManager.getCurrentServerInfo();
        model.setCurrentServer(currentServerInfo);
        startDownloadProjectListJob();
    }

    private void startDownloadProjectListJob() {
        // Skips the fetch while the model reports one in progress, so a connect event during a
        // manual refresh does not start a second ProjectsInfoDownloader.
        if (model.isDownloadingInfo()) {
            return;
        }
        final ProjectsInfoDownloader job = new ProjectsInfoDownloader(model, projectInfoProvider);
        job.submit();
    }

    public void downloadProject(final ProjectDownloadParams params) {
        // The condition is evaluated before the location check, so any side effect it has happens
        // even when params.isLocationOk() is false and no download starts.
        final Boolean success = condition.get();
        if (success && params.isLocationOk()) {
            final UiJob job = new DownloadProjectJob(downloader, params, new DownloadCallback());
            // With the progress dialog off, the job's waiting is shown only through the console's
            // wait service, or through WaitService.NONE when no console is set.
            job.setUseProgressDialog(false);
            job.submit(getWaitService(), 0);
            // Disables the download control until DownloadCallback turns it back on after
            // completion, cancellation or an error.
            setDownloadEnabled(false);
        }
    }

    private WaitService getWaitService() {
        if (console != null) {
            return console.getWaitService();
        } else {
            return WaitService.NONE;
        }
    }

    /**
     * Hands the update to UiUtils.runOnEventThread. The console null check runs inside the
     * Runnable, so it sees the console as it is when the Runnable executes.
     */
    private void setDownloadEnabled(final boolean value) {
        UiUtils.runOnEventThread(new Runnable() {

            @Override
            public void run() {
                if (console != null) {
                    console.setDownloadAvailable(value);
                }
            }
        });
    }

    public void addCallback(final ProjectDownloaderCallback callback) {
        callbacks.add(callback);
    }

    public void removeCallback(final ProjectDownloaderCallback callback) {
        // ArrayList.remove(Object) removes only the first matching entry, so a callback added
        // twice stays registered once.
        callbacks.remove(callback);
    }

    private final class ConnectionListener implements ServerConnectionListener {

        @Override
        public void serverConnectionChanged(final ServerConnectionEvent event) {
            // Statuses other than CONNECTED and DISCONNECTED are ignored.
            switch (event.getStatus()) {
                case CONNECTED:
                    model.setCurrentServer(event.getServerInfo());
                    startDownloadProjectListJob();
                    break;
                case DISCONNECTED:
                    model.setCurrentServer(null);
                    break;
            }
        }
    }

    /**
     * Each of the three overridden outcomes re-enables downloading before notifying callbacks, so
     * a listener that throws cannot leave the control disabled. Other callback methods keep the
     * Adapter's behaviour.
     */
    private final class DownloadCallback extends ProjectDownloaderCallback.Adapter {

        @Override
        public void downloadCompleted(final ProjectLocation projectLocation) {
            setDownloadEnabled(true);
            for (final ProjectDownloaderCallback callback : callbacks) {
                callback.downloadCompleted(projectLocation);
            }
        }

        @Override
        public void cancelled() {
            setDownloadEnabled(true);
            for (final ProjectDownloaderCallback callback : callbacks) {
                callback.cancelled();
            }
        }

        @Override
        public void caught(final Throwable e) {
            setDownloadEnabled(true);
            for (final ProjectDownloaderCallback callback : callbacks) {
                callback.caught(e);
            }
        }
    }

    /**
     * Disables server selection and starts a wait before login. LoginCallbackImpl undoes both once
     * the login ends in any way.
     */
    public void login() {
        if (console != null) {
            console.setSelectServerActionEnabled(false);
        }
        final WaitLock wait = getWaitService().startWait();
        new LoginServiceUi(serverManager).login(new LoginCallbackImpl(wait));
    }

    /**
     * Holds the WaitLock from login. Success, invalid credentials, error and cancellation all end
     * in done, which releases it.
     */
    private final class LoginCallbackImpl implements LoginCallback {

        private final WaitLock wait;

        private LoginCallbackImpl(final WaitLock wait) {
            this.wait = wait;
        }

        @Override
        public void loginSucceeded(final ServerInfo serverInfo, final LoginCredentials credentials, final User user) {
            done();
        }

        @Override
        public void invalidCredentials(final InvalidCredentialsException invalidCredentialsException) {
            done();
        }

        @Override
        public void caught(final Throwable e) {
            done();
        }

        @Override
        public void cancelled() {
            done();
        }

        private void done() {
            // Releasing the lock and re-enabling server selection are posted to the AWT event
            // queue, whatever thread reports the login result.
            EventQueue.invokeLater(new Runnable() {

                @Override
                public void run() {
                    wait.release();
                    if (console != null) {
                        console.setSelectServerActionEnabled(true);
                    }
                }
            });
        }
    }
}
