/*
 * Drives UserAdminWsImpl through one Answer object that implements all four callbacks. One test
 * reads the users and groups, adds a user and a group, writes them back, and reads them again with
 * password hashes. The other reads, changes and re-reads the logged-in user's own profile. Answer
 * fails the test on any error or cancellation, so every call must succeed and answer before it
 * returns.
 */
package org.alrania.integration.server.implementation.webservice.useradmin.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.alrania.integration.client.server.BehindTheLogin;
import org.alrania.integration.client.server.ServerInfo;
import org.alrania.integration.client.server.useradmin.GetUserInfoCallback;
import org.alrania.integration.client.server.useradmin.GetUsersAndGroupsCallback;
import org.alrania.integration.client.server.useradmin.SetUserInfoCallback;
import org.alrania.integration.client.server.useradmin.SetUsersAndGroupsCallback;
import org.alrania.integration.user.Group;
import org.alrania.integration.user.User;
import org.alrania.util.crypto.DigestUtils;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;

/**
 * The user administration through the client's UserAdminWsImpl against the integration server
 * stand-in.
 */
public class UserAdminWsImplTest {

    @Rule
    public BehindTheLogin login = new BehindTheLogin();

    private UserAdminWsImpl userAdmin;
    private Answer answer;

    @Before
    public void createUserAdmin() {
        // The server manager from the login rule also supplies the current server GUID that
        // setUsersAndGroups needs.
        userAdmin = new UserAdminWsImpl(login.cpp(), login.serverManager());
        answer = new Answer();
    }

    @Test
    public void usersAndGroupsAreKeptAsSet() {
        // false asks for no password hashes, which is why the hash is null here and filled after
        // the later read with true.
        userAdmin.getUsersAndGroups(answer, false);
        assertEquals("[admin]", names(answer.users));
        assertTrue(answer.users.get(0).isAdmin());
        assertTrue(answer.groups.get(0).isMember(answer.users.get(0)));
        assertNull(answer.users.get(0).getPasswordHash());

        // The new user and group are appended to the lists just read, so the write sends admin and
        // the existing group together with them, and bob comes back second.
        User bob = new User("bob");
        bob.setPassword("pw");
        Group developers = new Group("Developers");
        developers.addMember(bob);
        answer.users.add(bob);
        answer.groups.add(developers);
        userAdmin.setUsersAndGroups(answer.users, answer.groups, login.serverManager().getCurrentServerGuid(), answer);
        assertEquals("done", answer.outcome);

        userAdmin.getUsersAndGroups(answer, true);
        assertEquals("[admin, bob]", names(answer.users));
        // Hashes come back as hex MD5 digests of the plain passwords: the login rule's PASSWORD
        // for admin and pw for bob.
        assertEquals(DigestUtils.getMd5DigestAsHexString(BehindTheLogin.PASSWORD), answer.users.get(0).getPasswordHash());
        assertEquals(DigestUtils.getMd5DigestAsHexString("pw"), answer.users.get(1).getPasswordHash());
        assertTrue(answer.groups.get(1).isMember(answer.users.get(1)));
    }

    @Test
    public void theUsersOwnProfileIsKept() {
        userAdmin.getUserInfo(answer);
        User admin = answer.user;
        assertEquals("admin", admin.getUserName());

        admin.setEmail("admin@example.com");
        // The hash is cleared before saving, yet the re-read still shows the digest of the login
        // password, so a null hash leaves the stored one in place.
        admin.setPasswordHash(null);
        userAdmin.setUserInfo(admin, answer);
        userAdmin.getUserInfo(answer);
        assertEquals("admin@example.com", answer.user.getEmail());
        assertEquals(DigestUtils.getMd5DigestAsHexString(BehindTheLogin.PASSWORD), answer.user.getPasswordHash());
    }

    private static String names(List<User> users) {
        StringBuilder names = new StringBuilder();
        for (User user : users) {
            // Joins names with a comma and a space and wraps them in brackets, like List.toString;
            // admin and bob give [admin, bob].
            names.append(names.length() == 0 ? "" : ", ").append(user.getUserName());
        }
        return "[" + names + "]";
    }

    private static final class Answer implements GetUsersAndGroupsCallback, SetUsersAndGroupsCallback,
            GetUserInfoCallback, SetUserInfoCallback {
        List<User> users;
        List<Group> groups;
        User user;
        String outcome;

        public void gotUsersAndGroups(ServerInfo serverInfo, List<User> users, List<Group> groups) {
            this.users = users;
            this.groups = groups;
        }

        public void doneSettingUsersAndGroups() {
            outcome = "done";
        }

        public void gotUserInfo(User user) {
            this.user = user;
        }

        public void userInfoSet(User user) {
            outcome = "set";
        }

        /**
         * Any error or cancellation fails the test at once.
         */
        public void caught(Throwable t) {
            throw new AssertionError(t);
        }

        public void cancelled() {
            throw new AssertionError("cancelled");
        }
    }
}
