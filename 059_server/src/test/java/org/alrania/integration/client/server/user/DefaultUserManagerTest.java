/*
 * Tests DefaultUserManager.updateUsersAndGroups against a UserAdmin stub that answers inside
 * getUsersAndGroups, either with one fixed user and group or with a given failure. The Callback
 * class turns each outcome into the state of a CompletableFuture, and each test waits on that
 * future for up to ten seconds, in case the manager calls back later. The first test reads the
 * manager's lists from inside updateCompleted, which shows they are filled before the caller is
 * told. The second test checks that a failure reaches failed() and that the lists stay empty.
 */
package org.alrania.integration.client.server.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.alrania.integration.client.server.ServerInfo;
import org.alrania.integration.client.server.useradmin.GetUserInfoCallback;
import org.alrania.integration.client.server.useradmin.GetUsersAndGroupsCallback;
import org.alrania.integration.client.server.useradmin.SetUserInfoCallback;
import org.alrania.integration.client.server.useradmin.SetUsersAndGroupsCallback;
import org.alrania.integration.client.server.useradmin.UserAdmin;
import org.alrania.integration.common.server.ServerGuid;
import org.alrania.integration.user.Group;
import org.alrania.integration.user.User;
import org.junit.Test;

public class DefaultUserManagerTest {

    private final User anna = new User("anna");
    private final Group staff = new Group("staff");
    private final DefaultUserManager manager = new DefaultUserManager();

    @Test
    public void fetchedUsersAndGroupsAreHeldBeforeTheCallerIsTold() throws Exception {
        CompletableFuture<List<User>> seenByCaller = new CompletableFuture<>();
        // server(null) makes the stub succeed. This override completes the future with the
        // manager's own list, not the list passed in.
        manager.updateUsersAndGroups(server(null), false, new Callback(seenByCaller) {
            @Override
            public void updateCompleted(ServerInfo serverInfo, List<User> users, List<Group> groups) {
                seenByCaller.complete(manager.getAllUsers());
            }
        });

        assertEquals(Arrays.asList(anna), seenByCaller.get(10, TimeUnit.SECONDS));
        // The groups are checked after the callback, from the manager's state alone.
        assertEquals(Arrays.asList(staff), manager.getAllGroups());
    }

    @Test
    public void aFailedFetchIsReportedAndKeepsTheListsEmpty() throws Exception {
        CompletableFuture<List<User>> failed = new CompletableFuture<>();
        // The stub reports the failure, and the base Callback completes the future exceptionally
        // with that same cause.
        manager.updateUsersAndGroups(server(new IllegalStateException("down")), false, new Callback(failed));

        // handle receives the cause itself. If the future completed normally instead, t would be
        // null, the lambda would throw, and get would fail.
        assertTrue(failed.handle((users, t) -> t.getMessage().equals("down")).get(10, TimeUnit.SECONDS));
        assertTrue(manager.getAllUsers().isEmpty());
    }

    /**
     * A null failure gives a successful answer with anna and staff.
     */
    private UserAdmin server(final Throwable failure) {
        return new UserAdmin() {
            @Override
            public void getUsersAndGroups(GetUsersAndGroupsCallback callback, boolean includePasswords) {
                if (failure != null) {
                    callback.caught(failure);
                } else {
                    callback.gotUsersAndGroups(null, Arrays.asList(anna), Arrays.asList(staff));
                }
            }

            // The other UserAdmin methods do nothing and never call back; these tests do not use
            // them.
            @Override
            public void setUsersAndGroups(List<User> users, List<Group> groups, ServerGuid serverId,
                    SetUsersAndGroupsCallback callback) {
            }

            @Override
            public void getUserInfo(GetUserInfoCallback callback) {
            }

            @Override
            public void setUserInfo(User user, SetUserInfoCallback callback) {
            }
        };
    }

    /**
     * Maps the three outcomes onto the future: success completes it with the users, cancellation
     * cancels it, so get throws CancellationException, and failure completes it with the cause.
     */
    private static class Callback implements UpdateUserManagerCallback {
        private final CompletableFuture<List<User>> result;

        Callback(CompletableFuture<List<User>> result) {
            this.result = result;
        }

        @Override
        public void updateCompleted(ServerInfo serverInfo, List<User> users, List<Group> groups) {
            result.complete(users);
        }

        @Override
        public void cancelled() {
            result.cancel(false);
        }

        @Override
        public void failed(Throwable cause) {
            result.completeExceptionally(cause);
        }
    }
}
