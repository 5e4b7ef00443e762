package org.alrania.integration.client.ui.interchange.location;

import org.alrania.integration.data.location.DataLocation;
import org.alrania.integration.data.location.DataLocationType;
import org.alrania.integration.data.location.FtpLocation;

/**
 * Factory class for creating new {@link DataLocation} objects. The object is
 * pre-populated with default values as per user preferences.
 * 
 */
public final class DataLocationFactory {

	/**
	 * A convenience method for creating a new location object by passing <code>DataLocationType</code>
	 */
	public static DataLocation newLocation(DataLocationType type) {
		DataLocation location = type.createLocation();
		// Only FTP locations get defaults from user preferences. Every other type is returned
		// exactly as createLocation() built it.
		switch (type) {
		case FTP:
			// The cast assumes the FTP type always creates an FtpLocation. If it does not, this
			// throws ClassCastException.
			FtpLocation ftpLocation = (FtpLocation) location;
			ftpLocation.setSecurityOption(FtpSecurityOptionPreference.INSTANCE.get());
			ftpLocation.setTransferType(FtpTransferTypePreference.INSTANCE.get());
			break;
		default:
			break;
		}
		return location;
	}

	private DataLocationFactory() {
	}
}
