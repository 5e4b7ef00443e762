/*
 * Exposes a database location's driver as an exportable property that is exported by default and
 * labelled from the location message bundle.
 */
package org.alrania.integration.data.location.driver;

import org.alrania.integration.data.ExportableProperty;
import org.alrania.integration.data.IntegrationData;
import org.alrania.integration.data.location.DatabaseLocation;
import org.alrania.integration.data.location.LocationMessages;

public final class ExportableDriverProperty implements ExportableProperty {

	private final DatabaseLocation origin;

	public ExportableDriverProperty(DatabaseLocation origin) {
		this.origin = origin;
	}

	@Override
	public boolean exportTo(IntegrationData exportTarget) {
		// Only database locations can receive the driver; any other target returns false so the
		// caller knows nothing was copied. The driver is read from the origin at export time, not
		// at construction.
		if (exportTarget instanceof DatabaseLocation) {
			((DatabaseLocation) exportTarget).setDriver(origin.getDriver());
			return true;
		}
		return false;
	}

	@Override
	public String getName() {
		return LocationMessages.getString("ExportableDriverProperty.Name"); //$NON-NLS-1$
	}

	@Override
	public boolean isExportedByDefault() {
		return true;
	}
}
