package org.alrania.integration.jitterbitconnector;

import com.google.common.base.Objects;
import com.google.common.base.Preconditions;

import org.alrania.system.ArgCheck;
import org.alrania.util.net.Port;

/**
 * The connection parameters to the server: host and port.
 * 
 */
public final class ServerParams {
    public static ServerParams fromAddress(String address) {
        ArgCheck.checkNotBlank(address);
        String[] parts = address.split(":");
        switch (parts.length) {
        case 1:
            return new ServerParams(parts[0], Port.DEFAULT);
        case 2:
            try {
                Port port = Port.valueOf(Integer.parseInt(parts[1]));
                if (port != Port.INVALID) {
                    return new ServerParams(parts[0], port);
                }
            } catch (NumberFormatException e) {
                // ignore
            }
            throw new IllegalArgumentException("Invalid port number: " + parts[1]);
        default:
            throw new IllegalArgumentException("Unexpected format: Multiple ':' encountered.");
        }
    }

    public static ServerParams dummyServer = new ServerParams("AlraniaDummyHost");

    private final String host;
    private final Port port;

    public ServerParams(String host) {
        this(host, Port.DEFAULT);
    }
    public ServerParams(String host, int port) {
        this(host, Port.valueOf(port));
    }

    public ServerParams(String host, Port port) {
        this.host = ArgCheck.checkNotBlank(host);
        this.port = Preconditions.checkNotNull(port);
        Preconditions.checkArgument(port != Port.INVALID, "Invalid port number.");
    }

    public String getHost() {
        return host;
    }

    public Port getPort() {
        return port;
    }
    
    public String getAddress() {
        if (port == Port.DEFAULT) {
            return host;
        }
        return host + ":" + port.getPort();
    }
    
    @Override
    public int hashCode() {
        return Objects.hashCode(host, port);
    }
    
    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        } else if (obj instanceof ServerParams) {
            ServerParams o = (ServerParams) obj;
            return host.equals(o.host) && port.equals(o.port);
        } else {
            return false;
        }
    }
    
    @Override
    public String toString() {
        return Objects.toStringHelper(this)
                .addValue(getAddress())
                .toString();
    }
}
