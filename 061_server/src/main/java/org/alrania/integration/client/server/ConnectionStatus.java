package org.alrania.integration.client.server;

/**
 * Indicates the connection status.
 */
public enum ConnectionStatus {
	/**
	 * Only CONNECTED counts as connected; there is no intermediate state.
	 */
	CONNECTED, DISCONNECTED
}
