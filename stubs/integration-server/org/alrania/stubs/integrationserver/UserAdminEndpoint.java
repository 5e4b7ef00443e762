/*
 * Stand-in for the integration server (see IntegrationServerStandIn): its konga_useradmin
 * service. Not the real server.
 */
package org.alrania.stubs.integrationserver;

import java.rmi.RemoteException;

import org.alrania.integration.server.implementation.webservice.WsKeyValue;
import org.alrania.integration.server.implementation.webservice.WsKeyValuePairs;
import org.alrania.integration.server.implementation.webservice.useradmin.client.Group;
import org.alrania.integration.server.implementation.webservice.useradmin.client.User;
import org.alrania.integration.server.implementation.webservice.useradmin.client.UserAdmin;
import org.alrania.integration.server.implementation.webservice.useradmin.client.UserGroup;
import org.alrania.integration.server.implementation.webservice.useradmin.client.UsersAndGroups;

/**
 * Keeps the users and groups of the stand-in as they are set, and the profile of each user. A user
 * sent without a password hash keeps the one it had.
 */
public final class UserAdminEndpoint extends Endpoint implements UserAdmin {

    public UserAdminEndpoint() {
        super("konga_useradmin", "urn:org.alrania.integration.server.implementation.webservice.useradmin.UserAdmin",
                User.class, Group.class, UserGroup.class, UsersAndGroups.class, WsKeyValue.class, WsKeyValuePairs.class);
    }

    @Override
    public UsersAndGroups getUsersAndGroupsWithOptions(String user, String password, WsKeyValuePairs options)
            throws RemoteException {
        authenticate(user, password);
        boolean withPasswords = false;
        for (WsKeyValue option : options == null || options.getKeyValues() == null ? new WsKeyValue[0]
                : options.getKeyValues()) {
            withPasswords |= "IncludePasswords".equals(option.getKey()) && "1".equals(option.getValue());
        }
        UsersAndGroups all = state().usersAndGroups();
        User[] users = new User[all.getUsers().length];
        for (int i = 0; i < users.length; i++) {
            User known = all.getUsers()[i];
            users[i] = new User(known.getUserId(), known.getFirstName(), known.getLastName(), known.getLogin(),
                    withPasswords ? known.getPassword() : null, known.getEmail());
        }
        return new UsersAndGroups(users, all.getGroups(), all.getUserGroups());
    }

    @Override
    public void setUsersAndGroups(String user, String password, UsersAndGroups usersAndGroups)
            throws RemoteException {
        authenticate(user, password);
        synchronized (state()) {
            User[] users = usersAndGroups.getUsers() == null ? new User[0] : usersAndGroups.getUsers();
            for (User sent : users) {
                keepPassword(sent);
            }
            state().setUsersAndGroups(new UsersAndGroups(users,
                    usersAndGroups.getGroups() == null ? new Group[0] : usersAndGroups.getGroups(),
                    usersAndGroups.getUserGroups() == null ? new UserGroup[0] : usersAndGroups.getUserGroups()));
        }
    }

    @Override
    public User getUserInfo(String user, String password) throws RemoteException {
        return state().checkLogin(user, password);
    }

    @Override
    public void setUserInfo(String user, String password, User userInfo) throws RemoteException {
        User known = state().checkLogin(user, password);
        synchronized (state()) {
            keepPassword(userInfo);
            User[] users = state().usersAndGroups().getUsers();
            for (int i = 0; i < users.length; i++) {
                if (users[i] == known) {
                    userInfo.setUserId(known.getUserId());
                    users[i] = userInfo;
                }
            }
        }
    }

    /** A user sent without a password hash keeps the one of the same id. */
    private void keepPassword(User sent) {
        if (sent.getPassword() != null && sent.getPassword().length() > 0) {
            return;
        }
        for (User known : state().usersAndGroups().getUsers()) {
            if (known.getUserId().equals(sent.getUserId())) {
                sent.setPassword(known.getPassword());
            }
        }
    }
}
