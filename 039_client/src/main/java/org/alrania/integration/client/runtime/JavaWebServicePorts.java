/*
 * Supplies the default HTTP and HTTPS ports from ClientApplicationProperties. Both are read once
 * at construction, so an existing instance does not see later property changes.
 */
package org.alrania.integration.client.runtime;

import org.alrania.integration.client.ClientApplicationProperties;
import org.alrania.integration.client.server.ServerPorts;

final class JavaWebServicePorts implements ServerPorts {

    private final int defaultPort;
    private final int defaultSSLPort;

    public JavaWebServicePorts() {
        final ClientApplicationProperties apProperties = ClientApplicationProperties.getInstance();
        // With no TOMCAT_PORT_NON_SSL property, the HTTP port defaults to 8080.
        this.defaultPort = apProperties.getInt("TOMCAT_PORT_NON_SSL", 8080);
        // A missing property falls back to 8443, the SSL port that client.properties gives.
        this.defaultSSLPort = ClientApplicationProperties.getInstance().getInt("TOMCAT_PORT_SSL", 8443);
    }

    @Override
    public int getDefaultPort() {
        return this.defaultPort;
    }

    @Override
    public int getDefaultHttpsPort() {
        return this.defaultSSLPort;
    }

}
