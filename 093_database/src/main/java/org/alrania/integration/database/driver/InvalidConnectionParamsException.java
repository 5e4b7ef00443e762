/*
 * Checked exception that carries the ConnectionParams that failed validation, so the caller can
 * see which settings were rejected.
 */
package org.alrania.integration.database.driver;

public class InvalidConnectionParamsException extends Exception {

	private final ConnectionParams params;

	public InvalidConnectionParamsException(ConnectionParams params, String message) {
		super(message);
		this.params = params;
	}

	public ConnectionParams getParamters() {
		return params;
	}

}
