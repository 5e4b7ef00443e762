/*
 * A value object for a port number, with two shared sentinels: INVALID holds -2 and DEFAULT holds
 * 0. These let callers tell out-of-range input and "use the default" apart from a real port.
 * valueOf maps every int or string onto one of these cases. Equality and hashing use the number
 * alone.
 */
package org.alrania.util.net;

import com.google.common.collect.Range;
import com.google.common.collect.Ranges;

/**
 * Represents a TCP or UDP port. This class helps to catch the common cases of
 * invalid and default port values. Valid ports lie in {@link #VALID_PORT_RANGE},
 * and zero denotes the default port. Valid ports other than zero are represented by
 * integer values with the same value as the port number, for example, a port
 * value of 2929 corresponds to port 2929.
 */
public final class Port {

    /** The range of valid ports. */
    public static final Range<Integer> VALID_PORT_RANGE = Ranges.closed(1, 65536);

    /** An invalid port. */
    public static final Port INVALID = new Port(-2);
    /** The port representing the default port. */
    public static final Port DEFAULT = new Port(0);

    /**
     * Holds either a number from 1 to 65536, or -2 for INVALID, or 0 for DEFAULT.
     */
    private final int port;

    private Port(int port) {
        this.port = port;
    }

    /**
     * Provides a Port representing a given port.
     *
     * @param port An integral port.
     * @return A Port object.
     */
    public static Port valueOf(int port) {
        // Examples: valueOf(-1) and valueOf(70000) both return INVALID, and valueOf(8080) returns
        // a new Port holding 8080.
        if (port < 0 || port > 65536) {
            return INVALID;
        }

        // Returning the shared DEFAULT instance for zero, and INVALID for bad input, means callers
        // can test for these cases with ==, as ProxySettings does.
        if (port == 0) {
            return DEFAULT;
        }

        return new Port(port);
    }

    /**
     * Provides a Port representing a given port.
     *
     * @param port A string representing an integral port.
     * @return A Port object.
     */
    public static Port valueOf(String port) {
        Integer intPort;

        try {
            // Null, empty, space-padded or non-numeric text, and digit strings too large for an
            // int, all throw NumberFormatException here and end up as INVALID.
            intPort = Integer.parseInt(port);
        } catch (NumberFormatException e) {
            return INVALID;
        }

        return valueOf(intPort);
    }

    public int getPort() {
        return port;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof Port && port == ((Port) obj).port;
    }

    @Override
    public int hashCode() {
        return port;
    }

    @Override
    public String toString() {
        return "[Port = " + port + "]";
    }
}
