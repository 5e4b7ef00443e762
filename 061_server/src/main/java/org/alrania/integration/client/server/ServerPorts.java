/*
 * Supplies default plain and HTTPS port numbers to ServerAddressFactory.
 */
package org.alrania.integration.client.server;

public interface ServerPorts {

    int getDefaultPort();

    int getDefaultHttpsPort();
}
