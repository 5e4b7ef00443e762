/*
 * Export entry that copies the manual-mode flag and manual connection string from the origin
 * DatabaseLocation onto another location.
 */
package org.alrania.integration.data.location;

import org.alrania.integration.data.ExportableProperty;
import org.alrania.integration.data.IntegrationData;

final class ExportableManualConnectionString implements ExportableProperty {
	
	private final DatabaseLocation origin;
	
	public ExportableManualConnectionString(DatabaseLocation origin) {
		this.origin = origin;
	}

	public String getName() {
		return LocationMessages.getString("DatabaseLocation.Property.ManualConnectionString");
	}

	public boolean isExportedByDefault() {
		return true;
	}
	
	/**
	 * Casts the target, so a target that is not a DatabaseLocation throws ClassCastException;
	 * otherwise it always returns true.
	 */
	public boolean exportTo(IntegrationData target) {
		DatabaseLocation databaseLocation = (DatabaseLocation)target;
		exportTo(databaseLocation);
		return true;
	}

	private void exportTo(DatabaseLocation databaseLocation) {
		databaseLocation.setManualMode(origin.isManualMode());
		// Copies the read form of the string, which for ODBC drivers already carries the added
		// trailing semicolon.
		databaseLocation.setManualConnectionString(origin.getManualConnectionString());
	}
}
