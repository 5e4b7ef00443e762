/*
 * Receives a deploy history's events: a result added, a result removed, or the whole history
 * cleared.
 */
package org.alrania.integration.client.deploy.history;

import org.alrania.integration.client.deploy.serverapi.DeployResult;

public interface DeployHistoryListener {

    void deployResultAdded(DeployResult result);

    void deployResultRemoved(DeployResult result);

    void historyCleared();
}
