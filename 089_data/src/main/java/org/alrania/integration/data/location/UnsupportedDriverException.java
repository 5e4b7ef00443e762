/*
 * Checked exception for a driver the integration system rejects; the name appears in double quotes
 * in the message and is also kept for getDriverName.
 */
package org.alrania.integration.data.location;

public class UnsupportedDriverException extends Exception {

	private final String driverName;

	public UnsupportedDriverException(String driverName) {
		super("The driver \"" + driverName + "\" is not supported by the integration system."); //$NON-NLS-1$ //$NON-NLS-2$
		this.driverName = driverName;
	}

	public String getDriverName() {
		return driverName;
	}
}
