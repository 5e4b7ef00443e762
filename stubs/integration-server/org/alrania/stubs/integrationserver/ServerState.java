/*
 * Stand-in for the integration server (see IntegrationServerStandIn): what it keeps. Not the real
 * server.
 */
package org.alrania.stubs.integrationserver;

import java.io.File;
import java.rmi.RemoteException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.alrania.integration.server.implementation.webservice.useradmin.client.Group;
import org.alrania.integration.server.implementation.webservice.useradmin.client.User;
import org.alrania.integration.server.implementation.webservice.useradmin.client.UserGroup;
import org.alrania.integration.server.implementation.webservice.useradmin.client.UsersAndGroups;
import org.alrania.util.crypto.DigestUtils;

/**
 * The state all endpoints share: the fixed facts of the server, its users and groups (kept as the
 * user-admin service's beans, passwords as MD5 hashes), its folder, and one state object per
 * kind that endpoints keep for each other ({@link #part(Class)}).
 */
public final class ServerState {

    public static final String VERSION = "8.2.0.0";
    public static final String OS = System.getProperty("os.name");
    /** The built-in administrator and administrators' group, as the client knows them (114's User, Group). */
    public static final String ADMIN_ID = "13ec289d-1c2d-486e-98fb-16d5edbc5fbb";
    public static final String ADMINISTRATORS_ID = "14ec289d-1c2d-486e-98fb-16d5edbc5fbb";

    private final String serverGuid = UUID.randomUUID().toString();
    private final File folder;
    private final Map<Class<?>, Object> parts = new HashMap<Class<?>, Object>();
    private UsersAndGroups usersAndGroups;

    ServerState(File folder, String adminPassword) {
        this.folder = folder;
        User admin = new User(ADMIN_ID, "", "", "admin",
                DigestUtils.getMd5DigestAsHexString(adminPassword), "");
        usersAndGroups = new UsersAndGroups(new User[] {admin}, new Group[] {new Group(ADMINISTRATORS_ID, "Administrators", "")},
                new UserGroup[] {new UserGroup(ADMINISTRATORS_ID, new String[] {ADMIN_ID})});
    }

    public String serverGuid() {
        return serverGuid;
    }

    /** The folder the stand-in keeps its files in (its logs, uploaded and stored files). */
    public File folder() {
        return folder;
    }

    /** The file at that path in the folder ("/" separated); a path that leaves the folder is refused. */
    public File file(String path) throws RemoteException {
        File file = new File(folder, path);
        try {
            if (!file.getCanonicalPath().startsWith(folder.getCanonicalPath() + File.separator)) {
                throw new RemoteException("No such file on the server: " + path);
            }
        } catch (java.io.IOException e) {
            throw new RemoteException(e.getMessage(), e);
        }
        return file;
    }

    public synchronized UsersAndGroups usersAndGroups() {
        return usersAndGroups;
    }

    public synchronized void setUsersAndGroups(UsersAndGroups usersAndGroups) {
        this.usersAndGroups = usersAndGroups;
    }

    /** The user of that login name, or null. */
    public synchronized User user(String login) {
        for (User user : usersAndGroups.getUsers() == null ? new User[0] : usersAndGroups.getUsers()) {
            if (user.getLogin().equalsIgnoreCase(login)) {
                return user;
            }
        }
        return null;
    }

    public synchronized boolean isAdministrator(User user) {
        for (UserGroup members : usersAndGroups.getUserGroups() == null ? new UserGroup[0] : usersAndGroups.getUserGroups()) {
            if (ADMINISTRATORS_ID.equals(members.getGroupId()) && members.getUserIds() != null
                    && Arrays.asList(members.getUserIds()).contains(user.getUserId())) {
                return true;
            }
        }
        return false;
    }

    /** The user of that name and MD5 password hash; anything else is the server's fault. */
    public synchronized User checkLogin(String login, String passwordHash) throws RemoteException {
        User user = login == null ? null : user(login);
        if (user == null || !user.getPassword().equalsIgnoreCase(passwordHash)) {
            throw new RemoteException("Invalid user name and/or password");
        }
        return user;
    }

    /** The state object of that kind that endpoints share, made on first use. */
    public synchronized <T> T part(Class<T> kind) {
        Object part = parts.get(kind);
        if (part == null) {
            try {
                part = kind.getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
            parts.put(kind, part);
        }
        return kind.cast(part);
    }
}
