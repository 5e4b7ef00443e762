/*
 * Holds process-wide server state: one shared instance keeps the current server description and
 * looks up server-call implementations registered as application beans.
 */
package org.alrania.integration.client.server;

import org.alrania.application.Application;

public final class IntegrationServer {

    private static final IntegrationServer instance = new IntegrationServer();
    /**
     * Volatile so a description set on one thread is seen by readers on others.
     */
    private volatile ServerInfo serverInfo;

    private IntegrationServer() {
    }

    public static IntegrationServer getInstance() {
        return instance;
    }

    public ServerInfo getServerInfo() {
        return serverInfo;
    }

    void setServerInfo(final ServerInfo info) {
        serverInfo = info;
    }

    /**
     * Returns null when no bean is registered under the class's fully qualified name.
     */
    public <T extends ServerCall> T getServerCall(final Class<T> c) {
        if (Application.containsBean(c.getName())) {
            return Application.getBean(c.getName(), c);
        }
        return null;
    }
}
