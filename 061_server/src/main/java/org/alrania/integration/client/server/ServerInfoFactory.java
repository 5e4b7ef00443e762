/*
 * Builds a ServerInfo from a login result and its credentials. The server GUID comes from the
 * result, the server from the credentials, the version from the reported version string, and the
 * platform from the OS and SysInfo entries of the result's key-value map.
 */
package org.alrania.integration.client.server;

import java.util.Map;

import org.alrania.application.VersionFactory;
import org.alrania.application.errorlog.ErrorLog;
import org.alrania.integration.client.server.login.AuthenticateResult;
import org.alrania.integration.client.server.login.LoginCredentials;
import org.alrania.integration.client.server.login.LoginService;
import org.alrania.util.version.Version;

final class ServerInfoFactory {

	public static ServerInfo create(
			final AuthenticateResult result,
			final LoginCredentials creds) {
		final ServerPlatform platform = getServerPlatform(result);
		final Version version = getVersion(result.versionString());

		return new ServerInfo(result.serverGuid(), creds.getServer(), version,
				platform);
	}

	private static ServerPlatform getServerPlatform(
			final AuthenticateResult result) {
		final Map<String, String> keyValues = result.keyValues();
		return ServerPlatform.fromOSAndSystemInfo(
				keyValues.get("OS"), getSysInfo(keyValues));
	}

	private static String getSysInfo(final Map<String, String> keyValues) {
		String sysInfo = keyValues.get("SysInfo");
		// A missing SysInfo entry is passed on as an empty string, while OS is passed as found,
		// possibly null.
		if (sysInfo == null) {
			sysInfo = "";
		}
		return sysInfo;
	}

	private static Version getVersion(final String versionString) {
		// A missing version string yields null without logging. An unparseable one is logged for
		// attention and also yields null, so creating a ServerInfo never fails on a bad version.
		if (versionString == null) {
			return null;
		}
		try {
			return VersionFactory.fromString(versionString);
		}
		catch (final Exception e) {
			ErrorLog.attention(LoginService.class,
					ServerMessages.getString("Login.IllegalServerVersion"), e);
		}
		return null;
	}

	// prevent instantiation
	private ServerInfoFactory() {
	}
}
