/*
 * Receives whether the component reported itself as running.
 */
package org.alrania.integration.client.admin;

import org.alrania.integration.client.server.ServerCallback;

public interface IsRunningCallback extends ServerCallback {
    void isRunningComplete(boolean isRunning);
}
