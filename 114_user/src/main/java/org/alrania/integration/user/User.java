/*
 * Models a user account with a fixed id and user name, profile, password and password hash
 * properties that report changes through a PropertyService. The group set is changed only by
 * Group, through addToGroup and removeFromGroup, so both sides stay consistent. The admin and
 * anonymous users, known by fixed ids, can't be renamed or deleted. setPassword keeps the plain
 * password together with its MD5 hex digest, while setPasswordHash replaces the digest and clears
 * the plain password. restoreProperties copies another user's data and reconciles group
 * memberships through Group, so listeners are notified.
 */
package org.alrania.integration.user;

import com.google.common.base.Objects;
import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;

import java.beans.PropertyChangeListener;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.alrania.util.Property;
import org.alrania.util.PropertyService;
import org.alrania.util.crypto.DigestUtils;

public class User implements Role {

    public static final String USER_NAME = "userName";
    public static final String DESCRIPTION = "description";
    public static final String PASSWORD = "password";
    public static final String PASSWORD_HASH = "passwordHash";
    public static final String FIRST_NAME = "firstName";
    public static final String LAST_NAME = "lastName";
    public static final String EMAIL = "email";

    /**
     * Fixed ids of the built-in admin and anonymous users; isAdmin and isBuiltInUser compare
     * against them.
     */
    private static final UserId ADMIN_GUID = new UserId("13ec289d-1c2d-486e-98fb-16d5edbc5fbb");
    private static final UserId ANONYMOUS_GUID = new UserId("76d1dc9a-a7e7-4576-954d-77151f699f86");

    private final UserId id;
    private final PropertyService propertyService;

    private final Property<String> userName;
    private final Property<String> firstName;
    private final Property<String> lastName;
    private final Property<String> password;
    private final Property<String> passwordHash;
    private final Property<String> email;
    private final Property<String> description;

    /**
     * Insertion-ordered set of the groups this user belongs to; changed only via addToGroup and
     * removeFromGroup, which Group calls.
     */
    private final Set<Group> groups;

    public User(final String name) {
        this(new UserId(), name);
    }

    /**
     * Copies id, user name, profile fields and hash, but not the plain password or groups.
     * setPasswordHash returns early when the source hash is null, because a new user's hash is
     * also null.
     */
    public User(final User user) {
        this(user.id, user.getName());

        setFirstName(user.getFirstName());
        setLastName(user.getLastName());
        setPasswordHash(user.getPasswordHash());
        setEmail(user.getEmail());
        setDescription(user.getDescription());
    }

    public User(final UserId id, final String name) {
        // Both id and name must be non-null, and the user name property is marked as not allowing
        // null.
        this.id = Preconditions.checkNotNull(id, "id");

        propertyService = new PropertyService(this);
        userName = propertyService.newProperty(USER_NAME, Preconditions.checkNotNull(name, "name"));
        userName.setAllowsNull(false);
        firstName = propertyService.newProperty(FIRST_NAME);
        lastName = propertyService.newProperty(LAST_NAME);
        password = propertyService.newProperty(PASSWORD);
        passwordHash = propertyService.newProperty(PASSWORD_HASH);
        email = propertyService.newProperty(EMAIL);
        description = propertyService.newProperty(DESCRIPTION);

        groups = new LinkedHashSet<Group>();
    }

    public UserId getId() {
        return id;
    }

    @Override
    public boolean isDeletable() {
        return !isBuiltInUser();
    }

    @Override
    public boolean isRenamable() {
        return !isBuiltInUser();
    }

    public String getUserName() {
        return userName.get();
    }

    /**
     * When referring to a user's name, we always want to return the user name property.
     */
    @Override
    public String getName() {
        // Same value as getUserName.
        return userName.get();
    }

    /**
     * @param value
     *            user name
     * @throws java.lang.UnsupportedOperationException
     *             if this user is an administrator or anonymous whose name can not be changed
     */
    public void setUserName(final String value) {
        // Refused for both the admin and the anonymous user.
        if (isBuiltInUser()) {
            throw new UnsupportedOperationException("The user " + getName() + " cannot be renamed");
        }
        userName.set(value);
    }

    public String getFirstName() {
        return firstName.get();
    }

    public String getLastName() {
        return lastName.get();
    }

    public String getEmail() {
        return email.get();
    }

    public String getPassword() {
        return password.get();
    }

    public void setPassword(final String value) {
        password.set(value);
        // A null password clears the hash too. Otherwise the hash is the MD5 hex digest of the
        // value, so the two properties always match after this call.
        final String passwordDigest = (value != null) ? DigestUtils.getMd5DigestAsHexString(value) : null;
        passwordHash.set(passwordDigest);
    }

    public String getPasswordHash() {
        return passwordHash.get();
    }

    /**
     * Sets the user's password to the provided hash.This call has no effect if the new hash matches the existing hash.
     * Mutually exclusive with setPassword.
     * 
     * @param value
     *            user's password hash
     */
    public void setPasswordHash(final String value) {
        // Setting the same hash again returns early, so a plain password set by setPassword is
        // kept. A different hash clears it, because it would no longer match.
        if (Objects.equal(value, getPasswordHash())) {
            return;
        }
        passwordHash.set(value);
        password.set(null);
    }

    public void setFirstName(final String value) {
        firstName.set(value);
    }

    public void setLastName(final String value) {
        lastName.set(value);
    }

    public void setEmail(final String value) {
        email.set(value);
    }

    public String getDescription() {
        return description.get();
    }

    public void setDescription(final String value) {
        description.set(value);
    }

    public List<Group> getGroups() {
        return Lists.newArrayList(groups);
    }

    public boolean isAdmin() {
        return id.equals(ADMIN_GUID);
    }

    public void restoreProperties(final User newUserInfo, final Set<Group> newGroups) {
        // Built-in users keep their names, since setUserName would throw for them.
        if (!isBuiltInUser()) {
            setUserName(newUserInfo.getName());
        }
        setFirstName(newUserInfo.getFirstName());
        setLastName(newUserInfo.getLastName());
        setEmail(newUserInfo.getEmail());
        setDescription(newUserInfo.getDescription());
        // If the incoming hash differs, this also clears the plain password.
        setPasswordHash(newUserInfo.getPasswordHash());

        restoreGroupMembership(newGroups);
    }

    private void restoreGroupMembership(final Set<Group> newGroups) {
        // Works on a copy because group.removeMember calls back removeFromGroup and changes groups
        // during the loop.
        final Set<Group> existingGroups = Sets.newHashSet(getGroups());

        for (final Iterator<Group> i = existingGroups.iterator(); i.hasNext();) {
            final Group group = i.next();
            // If the admin user would leave the admin group, the exception is printed and the loop
            // goes on.
            if (!newGroups.contains(group)) {
                try {
                    group.removeMember(this);
                } catch (final ProtectedMemberException e) {
                    e.printStackTrace();
                }
                i.remove();
            }
        }

        // Joins each new group via Group.addMember, which calls addToGroup and notifies that
        // group's listeners. Example: existing {g1}, newGroups {g1, g2}: only g2 is joined.
        for (final Group group : newGroups) {
            if (!existingGroups.contains(group)) {
                group.addMember(this);
            }
        }
    }

    /**
     * Package-private so that only Group calls it, just before adding the user to its own member
     * set; null is rejected.
     */
    void addToGroup(final Group group) {
        Preconditions.checkNotNull(group, "group");
        groups.add(group);
    }

    /**
     * Does nothing if the group is not in the set.
     */
    void removeFromGroup(final Group group) {
        groups.remove(group);
    }

    public void addPropertyChangeListener(final PropertyChangeListener listener) {
        propertyService.addPropertyChangeListener(listener);
    }

    public void removePropertyChangeListener(final PropertyChangeListener listener) {
        propertyService.removePropertyChangeListener(listener);
    }

    @Override
    public boolean equals(final Object object) {
        // Equality and hash depend only on id, so copies made by the copy constructor are equal to
        // the original.
        return object instanceof User && id.equals(((User) object).id);
    }

    @Override
    public int hashCode() {
        return id.hashCode();
    }

    @Override
    public String toString() {
        return getName();
    }

    /**
     * True for the admin or the anonymous user; these are the users that can't be renamed or
     * deleted.
     */
    private boolean isBuiltInUser() {
        return isAdmin() || id.equals(ANONYMOUS_GUID);
    }
}
