/*
 * Rights that can be allowed or denied on a project item.
 */
package org.alrania.integration.data.access;

/**
 * A right a user or group can be allowed or denied on a project item. {@link Permissions} stores
 * each one as the bit 1 << ordinal (READ 1, WRITE 2, EXECUTE 4, DELETE 8, CHANGE_PERMISSIONS 16).
 */
public enum Permission {

    /**
     * Stored bits come from the order here, so adding or reordering a constant changes the meaning
     * of stored values.
     */
    READ, WRITE, EXECUTE, DELETE, CHANGE_PERMISSIONS
}
