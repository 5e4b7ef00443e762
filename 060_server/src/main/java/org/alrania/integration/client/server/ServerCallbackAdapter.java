/*
 * Callback base with empty failure and cancellation hooks; subclasses override only what they
 * need.
 */
package org.alrania.integration.client.server;

public abstract class ServerCallbackAdapter implements ServerCallback {

    @Override
    public void cancelled() {
        // do nothing
    }

    @Override
    public void caught(final Throwable t) {
        // do nothing
    }
}
