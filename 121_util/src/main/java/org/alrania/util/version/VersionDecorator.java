/*
 * One-method hook that maps a Version to a new, changed Version.
 */
package org.alrania.util.version;

/**
 * Turns a version into another one, for example one with an edition added to its comment.
 */
public interface VersionDecorator {

    Version apply(Version version);
}
