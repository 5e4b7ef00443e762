/*
 * Interface for getting and setting the server's proxy settings, where each call gets its answer
 * later through the callback it is given.
 */
package com.alrania.integration.client.proxy.serverapi;

import org.alrania.util.net.ProxySettings;

/**
 * Reads and writes the proxy settings that the integration server uses for its outgoing
 * connections. Results and failures are reported through the callbacks.
 */
public interface ProxySettingsApi {

    void getProxySettings(GetProxySettingsCallback callback);

    /**
     * On success the callback's done is called with no result.
     */
    void setProxySettings(ProxySettings proxySettings, SetProxySettingsCallback callback);
}
