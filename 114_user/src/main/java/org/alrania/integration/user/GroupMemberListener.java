/*
 * Callback for membership changes, called synchronously by Group after both sides are updated and
 * only when membership actually changed.
 */
package org.alrania.integration.user;

public interface GroupMemberListener {

    /**
     * Called by <code>Group.addMember()</code> when a user is added to a group.
     * 
     * @param group group to which the user was added
     * @param user user added to the group
     */
    void memberAdded(Group group, User user);

    /**
     * Called by <code>Group.removeMember()</code> when a user is removed from a group.
     * 
     * @param group group from which the user was removed
     * @param user user removed from the group
     */
    void memberRemoved(Group group, User user);
}
