/*
 * Read-only access to a name; nothing here sets it.
 */
package org.alrania.util.name;

/**
 * An object with a name.
 */
public interface Nameable {

    String getName();
}
