/*
 * Models a named group of users with a fixed id, a name and description that report changes, and a
 * member set kept in step with each User's own group set. addMember and removeMember update both
 * sides and then notify every GroupMemberListener. Name and description changes go through a
 * PropertyService to any PropertyChangeListener. The group whose id equals ADMIN_GUID can't be
 * renamed or deleted, and no admin user can be removed from it. restoreProperties copies another
 * group's fields and reconciles membership against a given user set.
 */
package org.alrania.integration.user;

import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;

import java.beans.PropertyChangeListener;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import org.alrania.util.Property;
import org.alrania.util.PropertyService;

public final class Group implements Role {

    public static final String NAME = "name";
    public static final String DESCRIPTION = "description";

    /**
     * Fixed id of the administrators group; isAdmin compares against it to decide which group is
     * protected.
     */
    private static final GroupId ADMIN_GUID = new GroupId("14ec289d-1c2d-486e-98fb-16d5edbc5fbb");

    private final GroupId id;
    private final Property<String> name;
    private final Property<String> description;
    private final PropertyService propertyService;
    /**
     * Insertion-ordered, so getMembers lists users in the order they joined; each entry also has
     * this group in its own User group set.
     */
    private final Set<User> members;
    /**
     * Copy-on-write, so a listener may register or unregister listeners during a notification
     * without breaking the loop, which iterates a snapshot.
     */
    private final List<GroupMemberListener> memberListeners;

    public Group(final String name) {
        this(new GroupId(), name);
    }

    /**
     * Copies id, name and description but not members or listeners; the copy equals the source
     * because equality is by id alone.
     */
    public Group(final Group group) {
        this(group.id, group.getName());
        setDescription(group.getDescription());
    }

    public Group(final GroupId id, final String name) {
        // Only the name is checked for null here; the id is stored as given.
        Preconditions.checkNotNull(name, NAME);

        this.id = id;

        propertyService = new PropertyService(this);
        this.name = propertyService.newProperty(NAME, name);
        this.name.setAllowsNull(false);
        description = propertyService.newProperty(DESCRIPTION);

        members = new LinkedHashSet<User>();
        memberListeners = new CopyOnWriteArrayList<GroupMemberListener>();
    }

    @Override
    public boolean isDeletable() {
        return !isAdmin();

    }

    @Override
    public boolean isRenamable() {
        return !isAdmin();

    }

    /**
     * Returns a new list, so changing it never changes membership; use addMember or removeMember
     * for that.
     */
    public List<User> getMembers() {
        return Lists.newArrayList(members);
    }

    public boolean isMember(final User user) {
        return members.contains(user);
    }

    /**
     * A user who is already a member causes no change and no event. Otherwise the user's side is
     * updated first, then this set, then listeners are told in registration order.
     */
    public void addMember(final User user) {
        if (!isMember(user)) {
            user.addToGroup(this);
            members.add(user);
            for (final GroupMemberListener handler : memberListeners) {
                handler.memberAdded(this, user);
            }
        }
    }

    public void removeMember(final User user) throws ProtectedMemberException {
        // Checked before anything changes, so the exception leaves both sides untouched; it is
        // thrown even if the admin user is not a member.
        if (isAdmin() && user.isAdmin()) {
            throw new ProtectedMemberException(this, user);
        }
        // remove returns false for non-members, so the user is not called back and listeners see
        // no event.
        if (members.remove(user)) {
            user.removeFromGroup(this);
            for (final GroupMemberListener handler : memberListeners) {
                handler.memberRemoved(this, user);
            }
        }
    }

    @Override
    public final String getName() {
        return name.get();
    }

    /**
     * @param value
     *            group name
     * @throws java.lang.UnsupportedOperationException
     *             if this group is the administrators group whose name can not be changed
     */
    public final void setName(final String value) {
        // Only the admin group is refused; any other value, including one rejected by the
        // property, goes to name.set.
        if (isAdmin()) {
            throw new UnsupportedOperationException("The group " + getName() + " cannot be renamed");
        }
        name.set(value);
    }

    public String getDescription() {
        return description.get();
    }

    public void setDescription(final String value) {
        description.set(value);
    }

    public final GroupId getId() {
        return id;
    }

    public void addPropertyChangeListener(final PropertyChangeListener listener) {
        propertyService.addPropertyChangeListener(listener);
    }

    public void removePropertyChangeListener(final PropertyChangeListener listener) {
        propertyService.removePropertyChangeListener(listener);
    }

    public void addGroupMemberListener(final GroupMemberListener listener) {
        memberListeners.add(listener);
    }

    public void removeGroupMemberListener(final GroupMemberListener listener) {
        memberListeners.remove(listener);
    }

    public void restoreProperties(final Group newGroup, final Set<User> newMembers) {
        // Skips the admin group because setName would throw for it; its description and members
        // are still restored.
        if (!isAdmin()) {
            setName(newGroup.getName());
        }
        setDescription(newGroup.getDescription());

        restoreMembers(newMembers);
    }

    private void restoreMembers(final Set<User> newMembers) {
        // Works on a copy because removeMember changes members while this loop runs.
        final Set<User> existingMembers = Sets.newHashSet(getMembers());

        // Removes each current member missing from newMembers; if a protected admin user is
        // refused, the exception is printed and the loop goes on.
        for (final Iterator<User> i = existingMembers.iterator(); i.hasNext();) {
            final User user = i.next();
            if (!newMembers.contains(user)) {
                try {
                    removeMember(user);
                } catch (final ProtectedMemberException e) {
                    e.printStackTrace();
                }
                i.remove();
            }
        }

        // Example: existing {a, b}, newMembers {b, c}. The first loop removes a, this loop adds c,
        // and b is left alone. Listeners see memberRemoved(a) and then memberAdded(c).
        for (final User user : newMembers) {
            if (!existingMembers.contains(user)) {
                addMember(user);
            }
        }
    }

    @Override
    public boolean equals(final Object object) {
        // Two instances with the same id are equal even if their names, descriptions or members
        // differ.
        return object instanceof Group && id.equals(((Group) object).id);
    }

    @Override
    public int hashCode() {
        return id.hashCode();
    }

    @Override
    public String toString() {
        return getName();
    }

    private boolean isAdmin() {
        return id.equals(ADMIN_GUID);
    }
}
