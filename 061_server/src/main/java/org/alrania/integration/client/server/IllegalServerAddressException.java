/*
 * Signals server address text that cannot be parsed into a valid host name and port.
 */
package org.alrania.integration.client.server;

public class IllegalServerAddressException extends IntegrationServerException {

	public IllegalServerAddressException(String message) {
		super(message);
	}
}
