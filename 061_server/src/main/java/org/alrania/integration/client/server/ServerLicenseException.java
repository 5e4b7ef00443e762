/*
 * Server license error; login reports it as a cancel, not as a failure.
 */
package org.alrania.integration.client.server;

public final class ServerLicenseException extends IntegrationServerException {

	public ServerLicenseException(String message) {
		super(message);
	}
}
