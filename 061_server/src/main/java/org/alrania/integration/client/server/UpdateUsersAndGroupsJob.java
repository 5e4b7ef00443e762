/*
 * Starts a refresh of the local UserManager from a UserAdmin server API. It passes false as the
 * second argument and a callback that ignores completion and cancellation and logs only failures.
 */
package org.alrania.integration.client.server;

import java.util.List;

import org.alrania.application.errorlog.ErrorLog;
import org.alrania.integration.client.server.user.UpdateUserManagerCallback;
import org.alrania.integration.client.server.user.UserManager;
import org.alrania.integration.client.server.useradmin.UserAdmin;
import org.alrania.integration.user.Group;
import org.alrania.integration.user.User;

/**
 * Updates the local user manager with the users and groups from the server.
 */
public final class UpdateUsersAndGroupsJob {

    private final UserManager userManager;
    private final UserAdmin serverApi;

    public UpdateUsersAndGroupsJob(UserManager userManager, UserAdmin serverApi) {
        this.userManager = userManager;
        this.serverApi = serverApi;
    }

    public void execute() {
        // Each call passes a fresh callback; the job keeps no state between runs.
        userManager.updateUsersAndGroups(serverApi, false, new CallbackImpl());
    }

    private static class CallbackImpl implements UpdateUserManagerCallback {

        @Override
        public void updateCompleted(ServerInfo serverInfo, List<User> users, List<Group> groups) {
        }

        @Override
        public void cancelled() {
        }

        @Override
        public void failed(Throwable t) {
            // Failures go to the error log with a localized message from ServerMessages; nothing
            // is rethrown from the callback.
            ErrorLog.log(
                    UpdateUsersAndGroupsJob.class, ServerMessages.getString("UpdateUsersAndGroupsJob.Error"), t);
        }
    }
}
