/*
 * Joins one user and one group as a Role for the admin user screens, with the user's name as its
 * name and text. leaveGroup asks the group to remove the user and turns the group's refusal into a
 * VetoedModelChangeException. isDeletable reports the same case ahead of time so that the UI can
 * show it. Equality and hashing use both fields, so two objects for the same pair count as one in
 * sets and maps.
 */
package org.alrania.integration.client.ui.admin.component.user2;

import com.google.common.base.Preconditions;

import java.util.Objects;

import org.alrania.integration.user.Group;
import org.alrania.integration.user.ProtectedMemberException;
import org.alrania.integration.user.Role;
import org.alrania.integration.user.User;

/**
 * The membership of one user in one group. Two members are equal when they join the same user to
 * the same group.
 */
public final class GroupMember implements Role {

    private final User user;
    private final Group group;

    public GroupMember(User user, Group group) {
        // Nulls are rejected here, so equals and hashCode can call methods on both fields without
        // checks.
        this.user = Preconditions.checkNotNull(user);
        this.group = Preconditions.checkNotNull(group);
    }

    public User getUser() {
        return user;
    }

    public Group getGroup() {
        return group;
    }

    /**
     * Removes the user from the group. A protected membership (an administrator in the
     * administrators' group) is vetoed.
     */
    public void leaveGroup() throws VetoedModelChangeException {
        try {
            group.removeMember(user);
        } catch (ProtectedMemberException e) {
            // Only the message is carried over into the veto, not the original exception.
            throw new VetoedModelChangeException(e.getMessage());
        }
    }

    @Override
    public String getName() {
        return user.getName();
    }

    /**
     * False for the membership that the group protects (see {@link Group#removeMember(User)}).
     */
    @Override
    public boolean isDeletable() {
        // A deletable group always gives true. In a group that cannot be deleted, an admin user
        // gives false and any other user gives true.
        return group.isDeletable() || !user.isAdmin();
    }

    @Override
    public boolean isRenamable() {
        // The name is the user's, so it cannot be changed through the membership.
        return false;
    }

    @Override
    public boolean equals(Object object) {
        if (!(object instanceof GroupMember)) {
            return false;
        }
        GroupMember other = (GroupMember) object;
        return user.equals(other.user) && group.equals(other.group);
    }

    @Override
    public int hashCode() {
        return Objects.hash(user, group);
    }

    @Override
    public String toString() {
        return getName();
    }
}
