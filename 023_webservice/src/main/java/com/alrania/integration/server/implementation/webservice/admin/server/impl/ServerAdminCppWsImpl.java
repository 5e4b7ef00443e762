/*
 * Copies users, groups and group memberships to another server through a user-admin web service.
 * migrateUsersAndGroups first shows a login dialog through UiThreadSupplier to get credentials for
 * the destination server. It then configures a service locator for that server's address, converts
 * the lists into web-service arrays, uploads them in one call and reports serverInfo. getUserAdmin
 * stores the entered user name, password hash and server info in fields that migrateUsersAndGroups
 * reads afterwards, so these steps must run in this order on one instance. The login service's
 * next-server setting is set before the dialog and reset to null in finally blocks.
 */
package com.alrania.integration.server.implementation.webservice.admin.server.impl;

import com.google.common.base.Supplier;
import com.google.common.collect.Lists;
import com.alrania.integration.client.admin.server.MigrateUsersAndGroupsCallback;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

import javax.xml.rpc.ServiceException;

import org.alrania.integration.client.server.IntegrationServerException;
import org.alrania.integration.client.server.ServerAddress;
import org.alrania.integration.client.server.ServerCallback;
import org.alrania.integration.client.server.ServerInfo;
import org.alrania.integration.client.server.login.LoginCredentials;
import org.alrania.integration.client.server.ui.login.LoginDialog;
import org.alrania.integration.client.server.webservice.CppWebServiceConfiguration;
import org.alrania.integration.client.server.webservice.CppWebServiceServerCall;
import org.alrania.integration.server.implementation.webservice.useradmin.client.UserAdmin;
import org.alrania.integration.server.implementation.webservice.useradmin.client.UserAdminServiceLocator;
import org.alrania.integration.server.implementation.webservice.useradmin.client.UserGroup;
import org.alrania.integration.server.implementation.webservice.useradmin.client.UsersAndGroups;
import org.alrania.integration.user.Group;
import org.alrania.integration.user.GroupId;
import org.alrania.integration.user.User;
import org.alrania.integration.user.UserId;
import org.alrania.ui.UiThreadSupplier;

/**
 * Can handle multithreaded access.
 *
 */
final class ServerAdminCppWsImpl extends CppWebServiceServerCall {

    /**
     * Filled by getUserAdmin from the dialog's credentials; userName and password are sent with
     * setUsersAndGroups, and serverInfo is passed to callback.done.
     */
    private String userName;
    private String password;
    private ServerInfo serverInfo;

    public ServerAdminCppWsImpl(CppWebServiceConfiguration configuration) {
        super(configuration);
    }

    /**
     * A null provider covers a cancelled dialog, a dialog failure and a declined configuration,
     * and done is not called in any of these cases. The finally block clears the next login server
     * even when getUserAdmin threw or returned early.
     */
    public void migrateUsersAndGroups(List<User> usersToCopy,
                                      List<Group> groupsToCopy,
                                      String destinationServerName,
                                      MigrateUsersAndGroupsCallback callback)
    {
        try {
            UserAdmin provider = getUserAdmin(destinationServerName, callback);
            if (provider == null) {
                return;
            }

            UsersAndGroups data = getUsersAndGroupsToUpload(usersToCopy, groupsToCopy);
            provider.setUsersAndGroups(userName, password, data);

            callback.done(serverInfo);

        } catch (RemoteException e) {
            callback.caught(convert(e));

        } catch (IntegrationServerException e) {
            callback.caught(new IntegrationServerException(
                    "Server exception: " + e.getMessage(), e));
            
        } finally {
            // Repeats the reset from getCredentialsForDestinationServer so that it holds on every
            // path out of this method.
            getConfiguration().getServerManager().getLoginService().setNextServerToLoginTo(null);
        
        }
    }

    /**
     * Returns null when no credentials were entered or configureWebservice returns false. The
     * endpoint is resolved from the credentials' server address, which comes from the dialog, not
     * from destinationServerName directly.
     */
    private UserAdmin getUserAdmin(String destinationServerName, ServerCallback callback)
            throws IntegrationServerException
    {
        LoginCredentials credentials =
                getCredentialsForDestinationServer(destinationServerName, callback);

        if (credentials == null) {
            return null;
        }

        userName = credentials.getUser();
        password = credentials.getPasswordHash();

        UserAdminServiceLocator locator = new UserAdminServiceLocator();
        try {
            StringBuilder newEndpointAddressHolder = new StringBuilder();
            ServerAddress serverAddress = credentials.getServerAddress();
            if (!getConfiguration().configureWebservice(locator, "konga_useradmin",
                    serverAddress.toString(), newEndpointAddressHolder))
            {
                return null;
            }
            // Read after configureWebservice has run, so it reflects the configuration as set up
            // for the destination address.
            serverInfo = getConfiguration().getServerInfo();

            locator.setkonga_useradminEndpointAddress(newEndpointAddressHolder.toString());
            return locator.getkonga_useradmin();
        }
        catch (ServiceException e) {
            throw new IntegrationServerException(
                    "Failed to call web service: " + e.getMessage(), e);
        }
    }

    /**
     * Marks destinationServerName as the login service's next server while the dialog is shown,
     * then clears it in finally. Returns the credentials only when OK was pressed, and null
     * otherwise.
     */
    private LoginCredentials getCredentialsForDestinationServer(final String destinationServerName,
                                                                ServerCallback callback)
    {
        getConfiguration().getServerManager().getLoginService().setNextServerToLoginTo(
                destinationServerName);

        try {
            return UiThreadSupplier.call(new Supplier<LoginCredentials>() {
                @Override
                public LoginCredentials get() {
                    LoginDialog loginDialog =
                            new LoginDialog(getConfiguration().getServerManager());
                    loginDialog.setVisible(true);

                    return loginDialog.wasOkPressed() ? loginDialog.getCredentials() : null;
                }
            });
        }
        catch (Exception e) {
            // Reports the exception's cause, not the exception itself, and returns null so that
            // the caller stops without calling done.
            callback.caught(e.getCause());
            return null;
        }
        finally {
            getConfiguration().getServerManager().getLoginService().setNextServerToLoginTo(null);
        }
    }

    /**
     * Builds three arrays: users, groups, and one membership entry per non-empty group, with all
     * ids sent as strings. Example: group A with members u1 and u2, and group B with no members,
     * gives groupData of length 2 and userGroupData with one entry (A, [u1, u2]). Members are
     * taken from the group itself and need not appear in usersToCopy.
     */
    private UsersAndGroups getUsersAndGroupsToUpload(List<User> usersToCopy,
                                                     List<Group> groupsToCopy)
    {
        int usersToCopyCount = usersToCopy.size();
        org.alrania.integration.server.implementation.webservice.useradmin.client.User[] userData =
                new org.alrania.integration.server.implementation.webservice.useradmin.client.User[usersToCopyCount];

        for (int i = 0; i < usersToCopyCount; i++) {
            User user = usersToCopy.get(i);
            userData[i] = new org.alrania.integration.server.implementation.webservice.useradmin.client.User(
                    user.getId().toString(),
                    user.getFirstName(),
                    user.getLastName(),
                    user.getUserName(),
                    user.getPasswordHash(),
                    user.getEmail());
        }

        int groupsToCopyCount = groupsToCopy.size();
        org.alrania.integration.server.implementation.webservice.useradmin.client.Group[] groupData =
                new org.alrania.integration.server.implementation.webservice.useradmin.client.Group[groupsToCopyCount];

        for (int i = 0; i < groupsToCopyCount; i++) {
            Group group = groupsToCopy.get(i);
            groupData[i] = new org.alrania.integration.server.implementation.webservice.useradmin.client.Group(
                    group.getId().toString(),
                    group.getName(),
                    group.getDescription());
        }

        // First pass: collects member ids per group and skips empty groups, so userGroupData can
        // be shorter than groupData.
        List<GroupUsers> groupUsersList = new ArrayList<GroupUsers>();
        for (Group group : groupsToCopy) {
            List<User> members = group.getMembers();
            if (members.isEmpty()) {
                continue;
            }

            GroupUsers groupUsers = new GroupUsers();
            groupUsers.groupId = group.getId();
            groupUsers.userIds = Lists.newArrayList();
            for (User member : members) {
                groupUsers.userIds.add(member.getId());
            }
            groupUsersList.add(groupUsers);
        }

        // Second pass: converts the collected ids to strings for the web-service UserGroup type.
        int groupUsersCount = groupUsersList.size();
        UserGroup[] userGroupData = new UserGroup[groupUsersCount];
        for (int i = 0; i < groupUsersCount; i++) {
            GroupUsers groupUsers = groupUsersList.get(i);
            String groupId = groupUsers.groupId.toString();
            
            String[] userIds = new String[groupUsers.userIds.size()]; 
            for (int j = 0; j < userIds.length; j++) {
                userIds[j] = groupUsers.userIds.get(j).toString();
            }
            userGroupData[i] = new UserGroup(groupId, userIds);
        }

        return new UsersAndGroups(userData, groupData, userGroupData);
    }

    /**
     * Pairs a group id with its member ids between the two passes of getUsersAndGroupsToUpload.
     */
    private static class GroupUsers {
        public GroupId groupId;
        public List<UserId> userIds;
    }

}
