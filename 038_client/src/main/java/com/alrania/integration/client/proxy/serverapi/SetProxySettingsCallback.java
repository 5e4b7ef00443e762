/*
 * Callback whose done method tells the caller that a set call succeeded.
 */
package com.alrania.integration.client.proxy.serverapi;

import org.alrania.integration.client.server.ServerCallback;

/**
 * Called with no result once the server has stored the proxy settings.
 */
public interface SetProxySettingsCallback extends ServerCallback {

    void done();
}
