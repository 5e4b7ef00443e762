/*
 * A server host name paired with the port to connect to.
 */
package org.alrania.integration.client.server;

public interface ServerAddress {

	String getServerName();

	int getPortNumber();
}
