/*
 * Immutable holder of one server's login record; DefaultServerDirectory's store builds it from a
 * new login or from the registration file. There are no checks on the arguments, and equals is not
 * overridden, so two records of the same server are different objects. The Date objects are kept
 * and returned by reference, not copied.
 */
package org.alrania.integration.client.server;

import java.util.Date;

/**
 * A server that the client has logged in to, as kept by a {@link ServerInformationStore}: the
 * server's description, the dates of the first and the latest login, and the user, HTTPS flag and
 * password of the latest login. The password is null unless the user chose to store it.
 */
public final class KnownServer {

    private final ServerInfo serverInfo;
    /**
     * Null when it was read from a registration that has no firstLogin value.
     */
    private final Date dateOfFirstLogin;
    private final Date dateOfLatestLogin;
    private final String latestUser;
    private final String password;
    /**
     * A primitive, so a registration without the flag reads back as false.
     */
    private final boolean usingHttps;

    public KnownServer(ServerInfo serverInfo, Date dateOfFirstLogin, Date dateOfLatestLogin,
            String latestUser, String password, boolean usingHttps) {
        this.serverInfo = serverInfo;
        this.dateOfFirstLogin = dateOfFirstLogin;
        this.dateOfLatestLogin = dateOfLatestLogin;
        this.latestUser = latestUser;
        this.password = password;
        this.usingHttps = usingHttps;
    }

    public ServerInfo getServerInfo() {
        return serverInfo;
    }

    public Date getDateOfFirstLogin() {
        return dateOfFirstLogin;
    }

    public Date getDateOfLatestLogin() {
        return dateOfLatestLogin;
    }

    public String getLatestUser() {
        return latestUser;
    }

    public String getPassword() {
        return password;
    }

    public boolean isUsingHttps() {
        return usingHttps;
    }
}
