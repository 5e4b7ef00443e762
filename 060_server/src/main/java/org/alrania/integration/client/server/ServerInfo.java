/*
 * Immutable, serializable description of a server: a required GUID plus optional name, version and
 * platform. The shorter constructors chain to the full one, defaulting the version to null and the
 * platform to ServerPlatform.UNKNOWN. equals and hashCode compare all four fields, while
 * representsTheSameServer compares only the GUID, so two snapshots of one server with different
 * names or versions count as the same server without being equal.
 */
package org.alrania.integration.client.server;

import com.google.common.base.Preconditions;

import java.io.Serializable;

import org.alrania.integration.common.server.ServerGuid;
import org.alrania.util.version.Version;

public final class ServerInfo implements Serializable {

    private static final long serialVersionUID = -2370442892472604882L;

    private final String serverName;
    private final ServerGuid serverGuid;
    private final Version version;
    private final ServerPlatform platform;

    public ServerInfo(final ServerGuid guid, final String name) {
        this(guid, name, null);
    }

    public ServerInfo(final ServerGuid guid, final String name, final Version version) {
        this(guid, name, version, ServerPlatform.UNKNOWN);
    }

    public ServerInfo(final ServerGuid guid, final String name, final Version version, final ServerPlatform platform) {
        // The GUID is the only required field; equals, hashCode and representsTheSameServer
        // dereference it without a null check.
        Preconditions.checkNotNull(guid, "guid");

        this.serverGuid = guid;
        this.serverName = name;
        this.version = version;
        this.platform = platform;
    }

    public String getName() {
        return serverName;
    }

    public ServerGuid getGuid() {
        return serverGuid;
    }

    public Version getVersion() {
        return version;
    }

    public ServerPlatform getPlatform() {
        return platform;
    }

    @Override
    public String toString() {
        final StringBuilder s = new StringBuilder("[ServerInfo - GUID: ");
        s.append(serverGuid);

        s.append(", Name: ");
        s.append(serverName);

        s.append(", Version: ");
        // A missing version prints as a question mark.
        s.append(version != null ? version.toString() : "?");

        s.append(", Platform: ").append(platform);

        // A non-empty system info is appended directly after the platform text; a null platform
        // contributes nothing here.
        final String systemInfo = platform != null ? platform.getSystemInfo() : "";
        if (!systemInfo.isEmpty()) {
            s.append(systemInfo);
        }

        s.append("]");

        return s.toString();
    }

    @Override
    public boolean equals(final Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof ServerInfo) {
            return equals((ServerInfo) o);
        }
        return false;
    }

    private boolean equals(final ServerInfo s) {
        return serverGuid.equals(s.serverGuid) &&
                equals(serverName, s.serverName) &&
                equals(version, s.version) &&
                equals(platform, s.platform)
        ;
    }

    /**
     * Null-tolerant comparison: two nulls are equal, a null and a non-null are not.
     */
    private static boolean equals(final Object o1, final Object o2) {
        return o1 != null ? o1.equals(o2) : o2 == null;
    }

    @Override
    public int hashCode() {
        // Accumulates with 17 and 31 over the same four fields equals uses; null fields contribute
        // 0, so equal objects always hash alike.
        int result = 17;
        result = 31 * result + serverGuid.hashCode();
        result = 31 * result + ((serverName != null) ? serverName.hashCode() : 0);
        result = 31 * result + ((version != null) ? version.hashCode() : 0);
        result = 31 * result + ((platform != null) ? platform.hashCode() : 0);
        return result;
    }

    /**
     * Example: infos with the same GUID but names "a" and "b" give true here while equals returns
     * false; two nulls also give true.
     */
    public static boolean representsTheSameServer(final ServerInfo s1, final ServerInfo s2) {
        // Only the GUID is compared; name, version and platform are ignored
        if (s1 == null) {
            return s2 == null;
        }

        // s1 != null
        if (s2 != null) {
            return s1.serverGuid.equals(s2.serverGuid);
        }

        // s1 != null, s2 == null
        return false;
    }
}
