/*
 * Performs the known-servers actions against the server manager and feeds the results back into
 * the view model. Loading and removing run as background computations: the callable does the
 * manager work, and a receiver then updates the model, which in turn drives the table bindings.
 * Login runs at once instead, setting the target server name on the login service before starting
 * the login UI.
 */
package org.alrania.integration.client.server.ui.info;

import java.util.List;
import java.util.concurrent.Callable;

import org.alrania.application.errorlog.ErrorLevel;
import org.alrania.application.ui.job.Computation;
import org.alrania.integration.client.server.KnownServer;
import org.alrania.integration.client.server.ServerInformationStore;
import org.alrania.integration.client.server.ServerManager;
import org.alrania.integration.client.server.ui.login.LoginServiceUi;
import org.alrania.system.callback.Receiver;

public final class KnownServersViewController {
    private final ServerManager serverManager;
    private final KnownServersViewModel model;

    public KnownServersViewController(
            ServerManager serverManager, KnownServersViewModel viewModel) {
        this.serverManager = serverManager;
        this.model = viewModel;
    }

    /**
     * Updates the list of servers asynchronously.
     */
    public void updateListOfServers() {
        runJobInBackground(createUpdateListOfServersJob());
    }

    /**
     * Each job runs through a Swing worker, and its failures are logged at ATTENTION level under
     * this class.
     */
    private void runJobInBackground(Computation<?> job) {
        job.swingWorkerBuilder()
           .withErrorLog(ErrorLevel.ATTENTION, getClass())
           .buildAndExecute();
    }

    private Computation<List<KnownServer>> createUpdateListOfServersJob() {
        return Computation.create(
            new Callable<List<KnownServer>>() {
                @Override
                public List<KnownServer> call() throws Exception {
                    // Runs in the background worker, and the result goes to the receiver below.
                    return serverManager.getRegisteredServers();
                }
            },
            new Receiver<List<KnownServer>>() {
                @Override
                public void handle(List<KnownServer> servers) {
                    // Replacing the list changes the SERVERS property, and the table binding then
                    // rebuilds its model.
                    model.setKnownServers(servers);
                }
            }
        );
    }

    /**
     * Removes the given servers from the list of known servers.
     *
     * @param servers servers to remove from the list
     */
    public void removeServers(List<KnownServer> servers) {
        runJobInBackground(createRemoveServersJob(servers));
    }

    private Computation<Void> createRemoveServersJob(final List<KnownServer> toRemove) {
        return Computation.create(
            new Callable<Void>() {
                @Override
                public Void call() throws Exception {
                    ServerInformationStore serverInfoStore = serverManager.getServerInfoStore();
                    // One store call per server, keyed by GUID; if a call throws, the servers
                    // after it in the list are not removed.
                    for (KnownServer server : toRemove) {
                        serverInfoStore.removeServerRegistration(server.getServerInfo().getGuid());
                    }
                    return null;
                }
            },
            new Receiver<Void>() {
                @Override
                public void handle(Void arg) {
                    // The model drops the same servers locally, without reloading the list from
                    // the manager.
                    model.removeServers(toRemove);
                }
            }
        );
    }

    /**
     * Logs in to the given Alrania server.
     *
     * @param server server to which to log in
     */
    public void login(KnownServer server) {
        // Chooses the server by name for the next login before the login UI starts.
        serverManager.getLoginService().setNextServerToLoginTo(server.getServerInfo().getName());
        LoginServiceUi serviceUi = new LoginServiceUi(serverManager);
        serviceUi.login(null);
    }
}
