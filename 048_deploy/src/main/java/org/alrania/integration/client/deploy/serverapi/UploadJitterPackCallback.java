package org.alrania.integration.client.deploy.serverapi;

import org.alrania.integration.client.server.ServerCallback;

/**
 * Failures and cancellation arrive through the inherited ServerCallback methods.
 */
public interface
UploadJitterPackCallback extends ServerCallback {
    /**
     * Called when the upload is completed.
     */
    void uploadComplete();
}
