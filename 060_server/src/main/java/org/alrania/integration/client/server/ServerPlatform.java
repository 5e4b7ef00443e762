/*
 * Describes the operating system a server runs on, with an extra system-info text. The factories
 * trim the OS name and map a blank name to the UNKNOWN constant's name "[unknown]", and value
 * equality on both fields lets such instances match UNKNOWN.
 */
package org.alrania.integration.client.server;

import java.io.Serializable;

import org.apache.commons.lang.StringUtils;

public final class ServerPlatform implements Serializable {

    private static final long serialVersionUID = -6092097172014090641L;

    public static final ServerPlatform UNKNOWN = new ServerPlatform("[unknown]");

    private final String os;
    private final String systemInfo;

    /**
     * Example: "  Linux " gives OS "Linux" with empty system info, while null or "   " returns the
     * shared UNKNOWN instance.
     */
    public static ServerPlatform fromOS(final String osName) {
        if (StringUtils.isBlank(osName)) {
            return UNKNOWN;
        }
        return new ServerPlatform(osName.trim());
    }

    public static ServerPlatform fromOSAndSystemInfo(final String osName, final String systemInfo) {
        // Unlike fromOS, a blank name yields a new instance named "[unknown]"; with empty system
        // info it equals UNKNOWN.
        final String name = StringUtils.isBlank(osName) ? UNKNOWN.os : osName.trim();
        return new ServerPlatform(name, systemInfo);
    }

    private ServerPlatform(final String os) {
        this(os, "");
    }

    private ServerPlatform(final String os, final String systemInfo) {
        this.os = os;
        this.systemInfo = systemInfo;
    }

    public String getOS() {
        return os;
    }

    public String getSystemInfo() {
        return systemInfo;
    }

    @Override
    public boolean equals(final Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof ServerPlatform) {
            final ServerPlatform that = (ServerPlatform) o;
            return this.os.equals(that.os)
                && this.systemInfo.equals(that.systemInfo);
        }
        return false;
    }

    @Override
    public int hashCode() {
        int result = 17;
        result = 31 * result + os.hashCode();
        result = 31 * result + systemInfo.hashCode();
        return result;
    }

    @Override
    public String toString() {
        // Only the OS name is printed; ServerInfo.toString appends the system info separately.
        return "[OS = " + os + "]";
    }
}
