/*
 * Holds the listeners of a deploy history and builds one notifier that passes each event on to
 * them.
 */
package org.alrania.integration.client.deploy.history;

import org.alrania.integration.client.deploy.serverapi.DeployResult;
import org.alrania.util.event.AbstractListenerManager;
import org.alrania.util.event.ListenerManager;

public class DeployHistoryListeners extends AbstractListenerManager<DeployHistoryListener>
        implements ListenerManager<DeployHistoryListener> {

    @Override
    protected DeployHistoryListener createNotifier() {
        // Each notifier method reads getListeners() when it is called, so a listener added after
        // the notifier was built still gets later events; a listener that throws stops delivery to
        // the listeners after it.
        return new DeployHistoryListener() {

            @Override
            public void historyCleared() {
                for (DeployHistoryListener target : getListeners()) {
                    target.historyCleared();
                }
            }

            @Override
            public void deployResultRemoved(DeployResult result) {
                for (DeployHistoryListener target : getListeners()) {
                    target.deployResultRemoved(result);
                }
            }

            @Override
            public void deployResultAdded(DeployResult result) {
                for (DeployHistoryListener target : getListeners()) {
                    target.deployResultAdded(result);
                }
            }
        };
    }

}
