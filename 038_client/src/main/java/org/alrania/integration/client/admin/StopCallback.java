/*
 * Told when a stop request has completed.
 */
package org.alrania.integration.client.admin;

import org.alrania.integration.client.server.ServerCallback;

public interface StopCallback extends ServerCallback {
    void stopComplete();
}
