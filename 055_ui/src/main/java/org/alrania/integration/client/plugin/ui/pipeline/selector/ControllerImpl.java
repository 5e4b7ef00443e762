/*
 * Carries out the selector's two user requests. A refresh either reloads the plugin manifest cache
 * from the server already connected, on the application worker, or logs off and starts an
 * interactive login when a different server is selected. Either way the model shows busy until
 * that work ends. A selection pairs each position with its plugin's manifest cache from the model
 * and passes the list to the selection callback. The lock is the one held by the service that
 * creates this controller, so refresh decisions and cache switching do not interleave.
 */
package org.alrania.integration.client.plugin.ui.pipeline.selector;

import com.google.common.collect.Lists;

import java.util.List;

import org.alrania.application.Application;
import org.alrania.application.errorlog.ErrorLevel;
import org.alrania.application.ui.LoggingExceptionHandler;
import org.alrania.application.worker.ApplicationWorker;
import org.alrania.integration.client.plugin.pipeline.cache.PipelinePluginCacheUpdateCall;
import org.alrania.integration.client.plugin.pipeline.cache.PipelinePluginManifestCache;
import org.alrania.integration.client.plugin.pipeline.cache.PipelinePluginManifestServerCache;
import org.alrania.integration.client.plugin.serverapi.PipelinePluginInfoProvider;
import org.alrania.integration.client.plugin.ui.resources.PluginUiResources;
import org.alrania.integration.client.server.IntegrationServer;
import org.alrania.integration.client.server.ServerInfo;
import org.alrania.integration.client.server.ServerManager;
import org.alrania.integration.client.server.login.InvalidCredentialsException;
import org.alrania.integration.client.server.login.LoginCallback;
import org.alrania.integration.client.server.login.LoginCredentials;
import org.alrania.integration.client.server.ui.login.LoginServiceUi;
import org.alrania.integration.common.server.ServerGuid;
import org.alrania.integration.plugin.pipeline.PipelinePosition;
import org.alrania.integration.user.User;
import org.alrania.system.callback.Receiver;

final class ControllerImpl implements PluginPositionSelectorController {

    private final ServerManager serverManager;
    private final PipelinePluginManifestServerCache serverCache;

    private final PluginPositionSelectorModel model;
    /**
     * Receives the finished selection. The service passes a receiver that forwards to its current
     * callback.
     */
    private final Receiver<List<SelectedPosition>> selectionCallback;

    /**
     * Monitor shared with PluginPositionSelectionService. It is held while choosing between the
     * two refresh paths.
     */
    private final Object lock;

    public ControllerImpl(ServerManager serverManager, PipelinePluginManifestServerCache serverCache,
            PluginPositionSelectorModel model, Receiver<List<SelectedPosition>> selectionCallback, Object lock) {
        this.serverManager = serverManager;
        this.serverCache = serverCache;

        this.model = model;
        this.selectionCallback = selectionCallback;

        this.lock = lock;
    }

    public void refreshListOfPlugins() {
        // A new Refresher per call captures the server selected at that moment, so a later change
        // of selection does not redirect a refresh already under way.
        Refresher refresher = new Refresher();
        refresher.start();
    }

    private class Refresher {

        /**
         * Read once when the Refresher is created. It is null when no server is selected.
         */
        private final ServerInfo server = model.getSelectedServer();

        public void start() {
            // With no server selected there is nothing to refresh, and the busy flag is left
            // untouched.
            if (server == null) {
                return;
            }

            // Busy is set before either path starts, and each path clears it when its work ends.
            model.setBusy(true);

            doRefresh();
        }

        private void doRefresh() {
            synchronized (lock) {
                // Compares by GUID against the server the manager is connected to. With no current
                // server the GUIDs do not match, so the login path is taken.
                if (isCurrentServer()) {
                    refreshFromCurrentServer();
                } else {
                    refreshFromNewServer();
                }
            }
        }

        private boolean isCurrentServer() {
            ServerGuid currentServerGuid = serverManager.getCurrentServerGuid();
            return server.getGuid().equals(currentServerGuid);
        }

        private void refreshFromCurrentServer() {
            final PipelinePluginCacheUpdateCall updateCall = createUpdateCall();

            // The update call is handed to the application worker, so this method returns, and the
            // lock is released, before the server is contacted.
            Application.getWorker().submitForParallel(ApplicationWorker.GUARD.protect(new Runnable() {
                public void run() {
                    try {
                        updateCall.call();
                    } finally {
                        model.setBusy(false);
                    }
                }
            }));
        }

        private PipelinePluginCacheUpdateCall createUpdateCall() {
            PipelinePluginInfoProvider serverCall = IntegrationServer.getInstance()
                    .getServerCall(PipelinePluginInfoProvider.class);

            // Errors reported to this handler are logged at ErrorLevel.ATTENTION with a localized
            // message.
            LoggingExceptionHandler handler = new LoggingExceptionHandler(ControllerImpl.class, ErrorLevel.ATTENTION,
                    PluginUiResources.getString("PipelinePlugin.Error.UpdateAvailablePlugins"));

            // Joins the shared server cache with the plugin info provider of the connected server.
            PipelinePluginCacheUpdateCall call = new PipelinePluginCacheUpdateCall(serverCache, serverCall);
            call.setErrorHandler(handler);
            return call;
        }

        // Switching servers requires a new login; the busy state ends however the login turns out.
        private void refreshFromNewServer() {
            // Logs off the current connection first, then names the target server so the next
            // login goes there.
            serverManager.logOff();
            serverManager.getLoginService().setNextServerToLoginTo(server.getName());

            // Each of the four login outcomes only clears busy. Nothing here touches the plugin
            // list.
            new LoginServiceUi(serverManager).login(new LoginCallback() {
                public void loginSucceeded(ServerInfo server, LoginCredentials credentials, User user) {
                    model.setBusy(false);
                }

                public void invalidCredentials(InvalidCredentialsException exception) {
                    model.setBusy(false);
                }

                public void caught(Throwable throwable) {
                    model.setBusy(false);
                }

                public void cancelled() {
                    model.setBusy(false);
                }
            });
        }
    }

    /**
     * Builds one SelectedPosition per position, in input order. An empty list still reaches the
     * callback, as an empty list.
     */
    public void selectedPositions(List<PipelinePosition> positions) {
        List<SelectedPosition> selected = Lists.newArrayList();
        for (PipelinePosition position : positions) {
            PipelinePluginManifestCache manifestCache = model.getManifestCache(position.getPluginId());
            // If any plugin has no manifest cache in the model, the whole selection fails with
            // RuntimeException and the callback is not called.
            if (manifestCache == null) {
                throw new RuntimeException("Could not find the manifest cache for the plugin "
                        + position.getPluginId());
            }
            selected.add(new SelectedPosition(position, manifestCache));
        }
        selectionCallback.handle(selected);
    }
}
