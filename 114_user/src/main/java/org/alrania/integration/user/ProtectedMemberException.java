/*
 * Checked exception thrown when an admin user is to be removed from the administrators group; the
 * message names both.
 */
package org.alrania.integration.user;

public class ProtectedMemberException extends Exception {

    public ProtectedMemberException(final Group group, final User user) {
        super("The user " + user.getName() + " cannot be removed from the group " + group.getName());
    }
}
