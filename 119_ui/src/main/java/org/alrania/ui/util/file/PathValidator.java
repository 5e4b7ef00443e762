package org.alrania.ui.util.file;

/**
 * Checks that a file path is accepted.
 * 
 *
 */
public interface PathValidator {
    /**
     * Checks whether the path is accepted.
     * 
     * @param path
     *            the path to check (cannot be <code>null</code>)
     * @return <code>true</code> if the path is accepted, <code>false</code> if
     *         it isn't
     */
    boolean isValid(String path);
}
