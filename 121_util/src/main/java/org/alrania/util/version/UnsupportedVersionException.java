/*
 * Checked exception that carries, besides its message, the Version that could not be handled;
 * callers read it back through getVersion.
 */
package org.alrania.util.version;

/**
 * Thrown when something made in, or for, a version cannot be handled by this one.
 */
public class UnsupportedVersionException extends Exception {

    private static final long serialVersionUID = 1L;

    /**
     * Stored as given; the constructor does not check it, so it may be null.
     */
    private final Version version;

    public UnsupportedVersionException(Version version, String message) {
        super(message);
        this.version = version;
    }

    /**
     * The version that is not supported.
     */
    public Version getVersion() {
        return version;
    }
}
