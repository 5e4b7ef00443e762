/*
 * Keeps the client's current connection to an integration server: its status, server info,
 * logged-in user and credentials, all guarded by the instance lock. setConnected and
 * setDisconnected change that state and mirror the server info into IntegrationServer. They notify
 * registered ServerConnectionListeners only on a real change. The constructor creates a
 * LoginServiceImpl whose listener, after each login, records the server in the
 * ServerInformationStore and, once a UserAdmin is set, refreshes the local users and groups.
 */
package org.alrania.integration.client.server;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.alrania.integration.client.server.login.Authenticate;
import org.alrania.integration.client.server.login.LoginCredentials;
import org.alrania.integration.client.server.login.LoginInfo;
import org.alrania.integration.client.server.login.LoginService;
import org.alrania.integration.client.server.login.event.LoginEvent;
import org.alrania.integration.client.server.login.event.LoginListener;
import org.alrania.integration.client.server.user.UserManager;
import org.alrania.integration.client.server.useradmin.UserAdmin;
import org.alrania.integration.common.server.ServerGuid;
import org.alrania.integration.user.User;
import org.alrania.util.id.KongaID;

/**
 * Handles logged-in state. To log off, call {@link #logOff()}.
 */
public final class ServerManager implements ServerConnectionService {

    private final ServerInformationStore serverStore;
    private final ServerAddressFactory addressFactory;
    private final UserManager userManager;
    /**
     * Volatile because the login listener reads it without taking the lock; while it is null, the
     * post-login user and group refresh is skipped.
     */
    private volatile UserAdmin userAdmin;

    /**
     * A copy-on-write list lets fireConnectionChanged iterate while other threads add or remove
     * listeners, with no locking and no ConcurrentModificationException.
     */
    private final List<ServerConnectionListener> connectionListeners;

    // The following member variables are only accessed by synchronized methods:
    private ConnectionStatus connectionStatus;
    private ServerInfo serverInfo;
    private User user;
    private LoginCredentials currentCredentials;

    private final LoginServiceImpl loginService;

    /**
     * Creates a new {@link ServerManager}.
     *
     * @param serverStore information about known servers
     * @param ports known server ports
     * @param userManager user manager implementation
     */
    public ServerManager(ServerInformationStore serverStore, ServerPorts ports, UserManager userManager) {
        this.serverStore = serverStore;
        this.addressFactory = new ServerAddressFactory(ports);

        this.connectionStatus = ConnectionStatus.DISCONNECTED;
        this.connectionListeners = new CopyOnWriteArrayList<ServerConnectionListener>();
        this.userManager = userManager;

        // Created last, after serverStore and userManager are assigned, because the login listener
        // built here reads them and LoginServiceImpl receives this manager.
        this.loginService = createLoginService();
    }

    private LoginServiceImpl createLoginService() {
        LoginServiceImpl loginService = new LoginServiceImpl(this);
        loginService.addLoginListener(new LoginListener.Adapter() {

            @Override
            public void postLogin(LoginEvent event) {
                registerNewServer(event);
                updateUsersAndGroups();
            }

            private void registerNewServer(LoginEvent event) {
                LoginInfo loginInfo = event.getInfo();
                ServerInfo serverInfo = loginInfo.getServerInfo();
                LoginCredentials loginCredentials = loginInfo.getLoginCredentials();
                // The password is passed on only when the credentials ask for it to be kept on the
                // client; otherwise the store receives null.
                String password = loginCredentials.storePasswordOnClient() ? loginCredentials.getPassword() : null;

                serverStore.storeNewLogin(
                        serverInfo,
                        loginCredentials.getUser(), password, loginCredentials.isUsingHttps());
            }

            private void updateUsersAndGroups() {
                if (userAdmin == null) {
                    return;
                }

                // A new job for each login, using the UserAdmin that is current at that moment.
                new UpdateUsersAndGroupsJob(userManager, userAdmin).execute();
            }
        });

        return loginService;
    }

    public LoginService getLoginService() {
        return loginService;
    }

    public ServerAddressFactory getAddressFactory() {
        return addressFactory;
    }

    @Override
    public synchronized ConnectionStatus getConnectionStatus() {
        return connectionStatus;
    }

    @Override
    public synchronized String getCurrentServerName() {
        return serverInfo != null ? serverInfo.getName() : null;
    }

    @Override
    public synchronized ServerGuid getCurrentServerGuid() {
        return serverInfo != null ? serverInfo.getGuid() : null;
    }

    @Override
    public synchronized ServerInfo getCurrentServerInfo() {
        // Only expose the server information while connected
        return connectionStatus == ConnectionStatus.CONNECTED ? serverInfo : null;
    }

    public synchronized LoginCredentials getCurrentLoginCredentials() {
        return currentCredentials;
    }

    public synchronized String getCurrentUserName() {
        return currentCredentials != null ? currentCredentials.getUser() : null;
    }

    public UserManager getUserManager() {
        return userManager;
    }

    @Override
    public synchronized User getCurrentUser() {
        return user;
    }

    /**
     * Does nothing when already disconnected, since setDisconnected then returns early and fires
     * no event.
     */
    public synchronized void logOff() {
        setDisconnected();
    }

    /**
     * Returns a view over the store in which only removeServerRegistration differs: it deletes the
     * server's ServerPreferences before removing the registration itself.
     */
    public ServerInformationStore getServerInfoStore() {
        return new ServerInformationStore() {

            @Override
            public void storeNewLogin(
                    ServerInfo serverInfo, String user, String password, boolean usingHttps) {

                serverStore.storeNewLogin(serverInfo, user, password, usingHttps);
            }

            @Override
            public boolean removeServerRegistration(ServerGuid serverGuid) {
                ServerPreferences.delete(serverGuid);
                return serverStore.removeServerRegistration(serverGuid);
            }

            @Override
            public List<KnownServer> getRegisteredServers() {
                return serverStore.getRegisteredServers();
            }
        };
    }

    public List<KnownServer> getRegisteredServers() {
        return serverStore.getRegisteredServers();
    }

    /**
     * Linear search of the registered servers, comparing GUIDs with KongaID.areEqual; returns the
     * first match, or null when none matches.
     */
    public KnownServer getKnownServer(ServerGuid serverGuid) {
        for (KnownServer knownServer : serverStore.getRegisteredServers()) {
            if (KongaID.areEqual(serverGuid, knownServer.getServerInfo().getGuid())) {
                return knownServer;
            }
        }

        return null;
    }

    /**
     * A second call finds DISCONNECTED and returns at once, so listeners hear of each
     * disconnection once.
     */
    synchronized void setDisconnected() {
        if (connectionStatus == ConnectionStatus.DISCONNECTED) {
            // No change
            return;
        }

        connectionStatus = ConnectionStatus.DISCONNECTED;
        serverInfo = null;
        // The IntegrationServer singleton is kept in step with this manager, so it is cleared
        // along with the local fields.
        IntegrationServer.getInstance().setServerInfo(null);
        user = null;
        currentCredentials = null;

        fireConnectionChanged();
    }

    synchronized void setConnected(
            ServerInfo newServerInfo, LoginCredentials loginCredentials, User loggedInUser) {

        // Computed before the fields are overwritten. Reconnecting to an equal server with the
        // same user name, HTTPS flag and store-password flag yields false: the new values,
        // including a new User object or password, are still stored, but no event fires.
        boolean changed =
                (connectionStatus == ConnectionStatus.DISCONNECTED) ||
                differs(newServerInfo, serverInfo) ||
                differs(loginCredentials, currentCredentials);

        connectionStatus = ConnectionStatus.CONNECTED;
        serverInfo = newServerInfo;
        IntegrationServer.getInstance().setServerInfo(newServerInfo);
        user = loggedInUser;
        currentCredentials = loginCredentials;

        if (changed && connectionStatus == ConnectionStatus.CONNECTED) {
            fireConnectionChanged();
        }
    }

    @Override
    public void addServerConnectionListener(ServerConnectionListener l) {
        // Null listeners are ignored, so fireConnectionChanged never calls through a null
        // reference.
        if (l != null) {
            connectionListeners.add(l);
        }
    }

    @Override
    public void removeServerConnectionListener(ServerConnectionListener l) {
        connectionListeners.remove(l);
    }

    public void setUserAdmin(UserAdmin userAdmin) {
        this.userAdmin = userAdmin;
    }

    public void setLoginApi(Authenticate serverLoginApi) {
        loginService.setServerLoginApi(serverLoginApi);
    }

    /**
     * Builds one event from the current fields and hands it to each listener in turn on the
     * calling thread; both callers are synchronized, so listeners run while this manager's lock is
     * held.
     */
    private void fireConnectionChanged() {
        ServerConnectionEvent event = new ServerConnectionEvent(
                this, connectionStatus, serverInfo, currentCredentials, user);

        for (ServerConnectionListener l : connectionListeners) {
            l.serverConnectionChanged(event);
        }
    }

    /**
     * Null-safe inequality through equals: (null, null) gives false and (null, x) gives true.
     */
    private static boolean differs(Object a, Object b) {
        return (a == null) ? (b != null) : !a.equals(b);
    }

    /**
     * Chosen over the Object overload for LoginCredentials arguments. It compares the user name
     * and the HTTPS and store-password flags only, so a changed password alone is not a change.
     * User names must be non-null when both arguments are.
     */
    private static boolean differs(LoginCredentials a, LoginCredentials b) {
        if (a == null) {
            return b != null;
        }
        if (b == null) {
            return true;
        }

        return
                !a.getUser().equals(b.getUser()) || a.isUsingHttps() != b.isUsingHttps()
                        || a.storePasswordOnClient() != b.storePasswordOnClient();
    }
}
