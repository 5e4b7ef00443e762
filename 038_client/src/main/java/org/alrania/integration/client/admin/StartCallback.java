/*
 * Told when a start request has completed.
 */
package org.alrania.integration.client.admin;

import org.alrania.integration.client.server.ServerCallback;

public interface StartCallback extends ServerCallback {
    void startComplete();
}
