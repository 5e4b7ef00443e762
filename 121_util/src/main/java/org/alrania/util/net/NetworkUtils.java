/*
 * Determines the local computer's name from the host name of InetAddress.getLocalHost. Only on
 * Windows, when that lookup fails or returns an empty name, it falls back to the COMPUTERNAME
 * environment variable.
 */
package org.alrania.util.net;

import com.google.common.base.Optional;
import com.google.common.base.Strings;

import java.net.InetAddress;
import java.net.UnknownHostException;

import javax.annotation.ParametersAreNonnullByDefault;

import org.apache.commons.lang.SystemUtils;

/**
 * Utility methods related to Java networking.
 */
@ParametersAreNonnullByDefault
public final class NetworkUtils {

    /**
     * Provides the name of the computer. Returns absent if the name could
     * not be determined or is empty.
     *
     * Also see {@link java.net.InetAddress#getLocalHost}.
     *
     * @return Computer name.
     */
    public static Optional<String> getComputerName() {
        String computerName = null;
        try {
            computerName = InetAddress.getLocalHost().getHostName();
        } catch (UnknownHostException e) {
            // The failure is printed, not rethrown, so the environment-variable fallback below
            // still gets a chance.
            e.printStackTrace();
        }
        if (Strings.isNullOrEmpty(computerName) && SystemUtils.IS_OS_WINDOWS) {
            computerName = System.getenv("COMPUTERNAME");
        }

        // emptyToNull makes an empty variable value, or an unset one, come back as absent rather
        // than as an empty string.
        return Optional.fromNullable(Strings.emptyToNull(computerName));
    }

    private NetworkUtils() {
    }
}
