package org.alrania.system;

/**
 * Something that holds resources (listeners, bindings, windows) that must be released when it is
 * no longer used.
 */
public interface Disposable {

    /**
     * Releases what this object holds.
     */
    void dispose();
}
