/*
 * Holds the user's default FTP security option under the "Sources & Targets" then "FTP" preference
 * path with key "SecurityOption", falling back to NONE; DataLocationFactory reads it when it
 * creates a new FTP location.
 */
package org.alrania.integration.client.ui.interchange.location;

import org.alrania.application.config.ApplicationConfiguration;
import org.alrania.application.prefs.EnumPreference;
import org.alrania.integration.data.location.ftp.FtpSecurityOption;

public final class FtpSecurityOptionPreference {

	public static final EnumPreference<FtpSecurityOption> INSTANCE = create();

	private static EnumPreference<FtpSecurityOption> create() {
		String[] preferencePath = { "Sources & Targets", "FTP" };
		String key = "SecurityOption";
		FtpSecurityOption defaultValue = FtpSecurityOption.NONE;

		return ApplicationConfiguration.getPreferenceFactory().newEnumPreference(preferencePath, key, defaultValue, FtpSecurityOption.class);
	}

	private FtpSecurityOptionPreference() {
	}
}
