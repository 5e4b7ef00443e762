/*
 * Receives the outcome of a project deployment, along with the cancel and error notifications
 * inherited from ServerCallback.
 */
package org.alrania.integration.client.deploy.serverapi;

import org.alrania.integration.client.server.ServerCallback;

public interface
DeployCallback extends ServerCallback {
    /**
     * Gives empty bodies for all three notifications so a subclass overrides only the ones it
     * needs.
     */
    abstract class
    Adapter implements DeployCallback {
        @Override
        public void deployComplete(
            final DeployData deployData,
            final DeployResult result) {}

        @Override
        public void cancelled() {}

        @Override
        public void caught(final Throwable t) {}
    }

    void deployComplete(DeployData deployData, DeployResult result);
}
