/*
 * Rejects a server whose version string parses to a version earlier than the required minimum, by
 * throwing UnsupportedVersionException with a message meant for the user. A server earlier than
 * FIRST_RELEASE gets a separate pre-release message that names both the server and the client
 * versions.
 */
package org.alrania.integration.client.server;

import org.alrania.application.VersionFactory;
import org.alrania.application.config.ApplicationConfiguration;
import org.alrania.integration.client.info.ClientInfo;
import org.alrania.integration.client.info.Versions;
import org.alrania.util.version.IllegalVersionException;
import org.alrania.util.version.UnsupportedVersionException;
import org.alrania.util.version.Version;

class ServerVersionCompatibilityChecker {

    private static final Version FIRST_RELEASE = Versions.V_1_0_0;

    private final Version requiredVersion;

    public ServerVersionCompatibilityChecker(Version requiredVersion) {
        this.requiredVersion = requiredVersion;
    }

    void checkServerVersion(String serverName, String version)
            throws UnsupportedVersionException, IllegalVersionException {

        Version serverVersion = VersionFactory.fromString(version);

        // Checked first, so a server earlier than FIRST_RELEASE always gets the pre-release
        // message; throwPre_1_0_Error never returns.
        if (serverVersion.isEarlierThan(FIRST_RELEASE)) {
            throwPre_1_0_Error(serverName, serverVersion);
        }

        // A version equal to or later than requiredVersion passes silently.
        if (serverVersion.isEarlierThan(requiredVersion)) {
            String message = String.format(
                    "The current version of the %s requires a minimum server version of %s. " +
                            "The server %s is running version %s. All connections are refused.",
                    ApplicationConfiguration.getProductName(),
                    requiredVersion,
                    serverName,
                    serverVersion);

            throw new UnsupportedVersionException(serverVersion, message);
        }
    }

    /**
     * Always throws, so control never returns to the caller.
     */
    private static void throwPre_1_0_Error(String serverName, Version serverVersion)
            throws UnsupportedVersionException {

        String message = String.format(
                "%s is running a pre-release version of the Alrania Integration Server. It is " +
                        "not compatible with this version of the client, and all connections are refused.\n\n" +
                        "Server version: %s\n" +
                        "Client version: %s",
                serverName,
                serverVersion,
                ClientInfo.getCurrentVersion());

        throw new UnsupportedVersionException(serverVersion, message);
    }
}
