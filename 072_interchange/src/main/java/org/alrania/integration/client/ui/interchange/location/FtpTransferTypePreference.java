/*
 * Holds the user's default FTP transfer type under the same "Sources & Targets", "FTP" path as the
 * security option, keyed "TransferType" with Binary as the fallback; new FTP locations from
 * DataLocationFactory take their transfer type from it.
 */
package org.alrania.integration.client.ui.interchange.location;

import org.alrania.application.config.ApplicationConfiguration;
import org.alrania.application.prefs.EnumPreference;
import org.alrania.integration.data.location.ftp.FtpTransferType;

public final class FtpTransferTypePreference {

	public static final EnumPreference<FtpTransferType> INSTANCE = create();

	private static EnumPreference<FtpTransferType> create() {
		String[] preferencePath = { "Sources & Targets", "FTP" };
		String key = "TransferType";
		FtpTransferType defaultValue = FtpTransferType.Binary;

		return ApplicationConfiguration.getPreferenceFactory().newEnumPreference(preferencePath, key, defaultValue, FtpTransferType.class);
	}

	private FtpTransferTypePreference() {
	}
}
