/*
 * Marker type for services that IntegrationServer.getServerCall can look up.
 */
package org.alrania.integration.client.server;

public interface ServerCall {
}
