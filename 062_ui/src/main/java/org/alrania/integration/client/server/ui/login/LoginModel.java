/*
 * Holds the login form's editable state as named properties, fills in the user and password from
 * stored data about known servers, and keeps the server text, the port text and the default-port
 * flag in step. setServer records the chosen server, clears or keeps the user depending on whether
 * it was typed by hand, loads the stored password, and sets HTTPS from what is stored for that
 * server. Listeners added in the constructor react to property changes: a user edit is marked as
 * manual, a server edit is parsed for a port after a colon, and port or default-port edits rewrite
 * the server text. getCredentials reads the edited server text, so a typed port is included.
 */
package org.alrania.integration.client.server.ui.login;

import com.google.common.collect.Maps;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.alrania.application.config.ApplicationConfiguration;
import org.alrania.integration.client.info.ClientInfo;
import org.alrania.integration.client.server.KnownServer;
import org.alrania.integration.client.server.ServerAddressFactory;
import org.alrania.integration.client.server.ServerInfo;
import org.alrania.integration.client.server.login.LoginCredentials;
import org.alrania.util.AbstractPropertyBasedModel;
import org.alrania.util.Property;
import org.alrania.util.net.Port;

/**
 * Contains all the data that is pertinent for {@link LoginUi}, including default values and
 * listeners for special actions.
 *
 */
public final class LoginModel extends AbstractPropertyBasedModel {

    /**
     * Fallback user name for a server that has no stored last user.
     */
    private static final String DEFAULT_USER = "Admin";

    /**
     * Names under which the properties below are registered with newProperty.
     */
    public static final String SERVER             = "server";
    public static final String TEMPORARY_SERVER   = "temporaryServer";
    public static final String USER               = "user";
    public static final String PASSWORD           = "password";
    public static final String REMEMBER_PASSWORD  = "rememberPassword";
    public static final String USE_DEFAULT_PORT   = "useDefaultPort";
    public static final String PORT               = "port";
    public static final String USE_HTTPS          = "useHttps";

    /**
     * Holds the server confirmed through setServer; temporaryServer below holds the text being
     * edited, including any ":port" suffix, and is what getCredentials sends.
     */
    private final Property<String>         server             = newProperty(SERVER, "");
    private final Property<String>         temporaryServer    = newProperty(TEMPORARY_SERVER, "");
    private final Property<String>         user               = newProperty(USER, "");
    private final Property<String>         password           = newProperty(PASSWORD, "");
    private final Property<Boolean>        rememberPassword   = newProperty(REMEMBER_PASSWORD, false);
    private final Property<Boolean>        useDefaultPort     = newProperty(USE_DEFAULT_PORT, true);
    private final Property<String>         port               = newProperty(PORT, "");
    private final Property<Boolean>        usingHttps         = newProperty(USE_HTTPS, false);

    /**
     * Maps a server name without its port to that server's last user; filled once in the
     * constructor.
     */
    private final Map<String, String> serverUserMap = Maps.newHashMap();

    private final ServerAddressFactory serverAddressFactory;
    private final KnownServers knownServers;

    /**
     * Computed once in the constructor.
     */
    private final boolean allowServerSelection;

    /**
     * True only while updateUserAndPasswordForNewServer sets the user, so UserNameListener does
     * not count that change as a manual edit.
     */
    private boolean internalUserNameChange;
    /**
     * Once true it stays true, so later calls to setServer keep the user name that was typed.
     */
    private boolean userHasBeenChanged;


    public LoginModel(ServerAddressFactory serverAddressFactory, KnownServers knownServers) {
        this.serverAddressFactory = serverAddressFactory;
        this.knownServers = knownServers;

        allowServerSelection = lookupServerSelectionAllowed();

        // The map must be filled before any setServer call, because
        // updateUserAndPasswordForNewServer reads it.
        populateLastUserMap();
        user.addListener(new UserNameListener());
        temporaryServer.addListener(new TemporaryServerNameListener());
        port.addListener(new PortListener());
        useDefaultPort.addListener(new DefaultPortListener());
    }

    /**
     * A data loader client allows server selection only when the configuration key is true, with
     * false as the default; every other client allows it.
     */
    private static boolean lookupServerSelectionAllowed() {
        if (ClientInfo.isDataLoader()) {
            return ApplicationConfiguration.getBoolean("DataLoader.LoginDialog.AllowServerSelection", false);
        }
        return true;
    }

    private void populateLastUserMap() {
        // Names for which getServer returns null are skipped. Ports are stripped, so "host:8080"
        // and "host" share one entry; the later name in the list wins.
        for (String serverName : knownServers.getServerNames()) {
            KnownServer server = knownServers.getServer(serverName);
            if (server != null) {
                String userName = server.getLatestUser();
                serverUserMap.put(removePort(serverName), userName);
            }
        }
    }

    /**
     * Returns the text before the first colon, or the whole string if there is none: "host:8443"
     * gives "host".
     */
    private static String removePort(String serverName) {
        return StringUtils.substringBefore(serverName, ":");
    }

    public boolean isServerSelectionAllowed() {
        return allowServerSelection;
    }

    public ServerInfo getServerInfo(String server) {
        KnownServer knownServer = knownServers.getServer(server);
        return knownServer != null ? knownServer.getServerInfo() : null;
    }

    /**
     * Never returns an empty list: with no known servers it returns a one-element immutable list,
     * so callers can take element 0.
     */
    public List<String> getListOfKnownServerNames() {
        List<String> serverNames = knownServers.getServerNames();
        if (serverNames.isEmpty()) {
            serverNames = Collections.singletonList("localhost");
        }
        return serverNames;
    }

    public void setServer(String server) {
        // Null becomes "" and whitespace is trimmed. The edited text is set first, so its listener
        // can pick up a ":port" suffix before the confirmed server changes.
        server = server == null ? "" : server.trim();
        setTemporaryServer(server);
        this.server.set(server);

        // Keeps a user name that was typed by hand.
        if (!userHasBeenChanged) {
            updateUserAndPasswordForNewServer(server);
        }

        // An unknown server gives false, so switching to one turns HTTPS off.
        boolean useHttps = isServerKnownToUseHttps(server);
        usingHttps.set(useHttps);
    }

    /**
     * The user lookup strips the port but the password lookup does not: for "host:8080" the user
     * comes from the "host" entry and the password from getServer("host:8080").
     */
    private void updateUserAndPasswordForNewServer(String server) {
        internalUserNameChange = true;

        String userName = getLastUserForServer(removePort(server));
        user.set(userName);

        String password = getLastPasswordForServer(server);
        this.password.set(password);
        // Remember-password is ticked exactly when a non-empty stored password was found.
        rememberPassword.set(StringUtils.isNotEmpty(password));

        internalUserNameChange = false;
    }

    private void setTemporaryServer(String server) {
        temporaryServer.set(server.trim());
    }

    /**
     * A server with no entry gets DEFAULT_USER, "Admin".
     */
    private String getLastUserForServer(String server) {
        String userName = serverUserMap.get(server);
        if (userName == null) {
            userName = DEFAULT_USER;
        }
        return userName;
    }

    /**
     * An unknown server or a null stored password both give "".
     */
    private String getLastPasswordForServer(String server) {
        String password = null;
        KnownServer knownServer = knownServers.getServer(server);
        if (knownServer != null) {
            password = knownServer.getPassword();
        }
        return password != null ? password : "";
    }

    private boolean isServerKnownToUseHttps(String server) {
        KnownServer knownServer = knownServers.getServer(server);
        return knownServer != null ? knownServer.isUsingHttps() : false;
    }

    /**
     * Checks the confirmed server, not the text being edited.
     */
    public boolean hasServer() {
        return StringUtils.isNotEmpty(getServer());
    }

    private String getServer() {
        return server.get();
    }

    public boolean hasPassword() {
        return StringUtils.isNotEmpty(password.get());
    }

    /**
     * True when a manual port is chosen or HTTPS is on; the port text itself is not checked.
     */
    public boolean isUsingNonDefaultSettings() {
        boolean nonDefaultPort = !useDefaultPort.get();
        boolean https = usingHttps.get();
        return nonDefaultPort || https;
    }

    /**
     * Uses the edited server text, so a port entered in the port field and appended by
     * PortListener, as in "host:8443", is sent.
     */
    public LoginCredentials getCredentials() {
        String server = temporaryServer.get();
        String user = this.user.get();
        String password = this.password.get();
        boolean useHttps = usingHttps.get();
        boolean rememberPassword = this.rememberPassword.get();
        return new LoginCredentials(serverAddressFactory, server, user, password, useHttps, rememberPassword);
    }

    /**
     * Returns whether the <code>Login</code> button is enabled.
     *
     * @return true if a server name, a user name and the port number (if any) have been entered.
     */
    public boolean isInputValid() {
        // A port number is checked only when the default port is not used.
        return !getServer().isEmpty() && !user.get().isEmpty() &&
                (useDefaultPort.get() || isPortNumberValid());
    }

    private boolean isPortNumberValid() {
        // Text that parses to Port.DEFAULT or Port.INVALID is rejected.
        Port port = Port.valueOf(this.port.get());
        return port != Port.DEFAULT && port != Port.INVALID;
    }

    private String getTemporaryServerNameWithoutPort() {
        return removePort(temporaryServer.get());
    }

    /**
     * Every user change made outside updateUserAndPasswordForNewServer counts as manual.
     */
    private class UserNameListener implements PropertyChangeListener {

        @Override
        public void propertyChange(PropertyChangeEvent e) {
            if (!internalUserNameChange) {
                userHasBeenChanged = true;
            }
        }
    }

    /**
     * "host:8443" sets useDefaultPort to false and port to "8443"; "host" sets useDefaultPort to
     * true and leaves the port text as it was.
     */
    private class TemporaryServerNameListener implements PropertyChangeListener {

        @Override
        public void propertyChange(PropertyChangeEvent e) {
            String newName = (String)e.getNewValue();
            boolean portSpecified = newName.contains(":");
            useDefaultPort.set(!portSpecified);
            if (portSpecified) {
                String portNumber = StringUtils.substringAfter(newName, ":");
                port.set(portNumber);
            }
        }
    }

    /**
     * An empty port keeps a trailing colon if the text had a port, so "host:80" becomes "host:"; a
     * non-empty port replaces any port, so "host:80" with "8443" becomes "host:8443".
     */
    private class PortListener implements PropertyChangeListener {

        @Override
        public void propertyChange(PropertyChangeEvent e) {
            String portNumber = (String)e.getNewValue();
            if (portNumber.isEmpty()) { // Deleting the port number.
                if (temporaryServer.get().contains(":")) {
                    String serverName = getTemporaryServerNameWithoutPort() + ":";
                    setTemporaryServer(serverName);
                }
            } else {
                String serverName = getTemporaryServerNameWithoutPort();
                serverName += ":" + portNumber;
                setTemporaryServer(serverName);
            }
        }
    }

    /**
     * Checking the default port drops the port ("host:8443" gives "host"); unchecking it appends
     * the current port text, giving "host:8443", or "host:" when the port text is empty.
     */
    private class DefaultPortListener implements PropertyChangeListener {

        @Override
        public void propertyChange(PropertyChangeEvent e) {
            boolean useDefaultPort = (Boolean)e.getNewValue();
            String serverName = getTemporaryServerNameWithoutPort();
            if (useDefaultPort) {
                setTemporaryServer(serverName);
            } else {
                setTemporaryServer(serverName + ":" + port.get());
            }
        }
    }
}
