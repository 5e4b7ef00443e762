/*
 * Tests that Group and User keep membership on both sides and tell listeners only of real changes.
 * The administrator user cannot leave the administrators group, and neither can be renamed or
 * deleted. restoreProperties copies a name and a member set back, and the password and its hash
 * are kept in step.
 */
package org.alrania.integration.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.google.common.collect.ImmutableSet;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

public class GroupTest {

    /**
     * These ids make the user and group built from them the protected administrator and
     * administrators group in the second test.
     */
    private static final String ADMIN_USER = "13ec289d-1c2d-486e-98fb-16d5edbc5fbb";
    private static final String ADMIN_GROUP = "14ec289d-1c2d-486e-98fb-16d5edbc5fbb";

    /**
     * Records each event as "+user@group" or "-user@group" so the whole sequence can be compared
     * at once.
     */
    private static final class Recorder implements GroupMemberListener {
        final List<String> events = new ArrayList<String>();

        @Override
        public void memberAdded(Group group, User user) {
            events.add("+" + user.getName() + "@" + group.getName());
        }

        @Override
        public void memberRemoved(Group group, User user) {
            events.add("-" + user.getName() + "@" + group.getName());
        }
    }

    @Test
    public void membershipChangesReachBothSidesAndListeners() throws Exception {
        Group group = new Group("staff");
        User ann = new User("ann");
        Recorder recorder = new Recorder();
        group.addGroupMemberListener(recorder);

        // The second add is a duplicate, so it must neither fire an event nor list the group twice
        // on the user.
        group.addMember(ann);
        group.addMember(ann);
        assertTrue(group.isMember(ann));
        assertEquals(Collections.singletonList(group), ann.getGroups());

        group.removeMember(ann);
        // Removing a user that is no longer a member fires no second event and throws nothing.
        group.removeMember(ann);
        assertTrue(ann.getGroups().isEmpty());
        assertEquals(java.util.Arrays.asList("+ann@staff", "-ann@staff"), recorder.events);
    }

    @Test
    public void adminCannotLeaveAdministratorsNorBeRenamed() throws Exception {
        Group admins = new Group(new GroupId(ADMIN_GROUP), "Administrators");
        User admin = new User(new UserId(ADMIN_USER), "admin");
        admins.addMember(admin);
        // Removing the administrator throws ProtectedMemberException and leaves the membership in
        // place.
        try {
            admins.removeMember(admin);
            fail();
        } catch (ProtectedMemberException expected) {
            assertTrue(admins.isMember(admin));
        }
        assertFalse(admins.isDeletable());
        assertFalse(admin.isRenamable());
        try {
            // Renaming the administrator throws, and the old name is kept.
            admin.setUserName("root");
            fail();
        } catch (UnsupportedOperationException expected) {
            assertEquals("admin", admin.getName());
        }
        // An ordinary user leaves the administrators group freely.
        User bob = new User("bob");
        admins.addMember(bob);
        admins.removeMember(bob);
        assertFalse(admins.isMember(bob));
    }

    @Test
    public void restoreMembersAddsAndRemovesTheDifference() {
        Group group = new Group("staff");
        User ann = new User("ann");
        User bob = new User("bob");
        group.addMember(ann);

        // The copy is edited and then applied back. Ann is in the group but not in the given set,
        // so she is removed on both sides, and Bob is added.
        Group edited = new Group(group);
        edited.setName("team");
        group.restoreProperties(edited, ImmutableSet.of(bob));

        assertEquals("team", group.getName());
        assertEquals(Collections.singletonList(bob), group.getMembers());
        assertTrue(ann.getGroups().isEmpty());
    }

    @Test
    public void passwordHashReplacesAndClearsThePassword() {
        User user = new User("ann");
        user.setPassword("secret");
        // setPassword also stores a hash, given as 32 hex digits.
        assertEquals("5eb65d433a752f20d1da4eb86c784c8a", user.getPasswordHash());
        // Setting the hash that matches the stored password keeps the password. Setting any other
        // hash clears it.
        user.setPasswordHash("5eb65d433a752f20d1da4eb86c784c8a");
        assertEquals("secret", user.getPassword());
        user.setPasswordHash("other");
        assertNull(user.getPassword());
    }
}
