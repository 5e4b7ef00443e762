/*
 * Callback for reading the server's proxy settings; gotProxySettings delivers them, and the rest
 * of the contract comes from ServerCallback.
 */
package com.alrania.integration.client.proxy.serverapi;

import com.google.common.base.Optional;

import org.alrania.integration.client.server.ServerCallback;
import org.alrania.integration.client.server.ServerInfo;
import org.alrania.util.net.ProxySettings;

/**
 * Receives the server's proxy settings, with the server they were read from when it is known.
 */
public interface GetProxySettingsCallback extends ServerCallback {

    void gotProxySettings(Optional<ServerInfo> server, ProxySettings proxySettings);
}
