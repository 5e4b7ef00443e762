/*
 * Starts an IntegrationServerStandIn on port 0 with the password "secret" and reads its real port
 * back from server.port(). A ServerManager and an AuthenticateWsImpl are wired to that port. Two
 * lists record what happens: licence-expired messages go to expired, and login outcomes go to
 * outcomes. With the right password the login ends in cancelled and the manager disconnected, and
 * one expired licence is shown; a direct authenticate.login then throws ServerLicenseException and
 * shows a second. With a wrong password the outcome is invalid credentials and no licence message
 * appears, while a trial or almost-expired commercial message fails the test at once.
 */
package com.alrania.integration.server.implementation.webservice.login.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.alrania.integration.license.LicenseInfo;
import com.alrania.integration.license.LicenseMessenger;
import com.alrania.integration.license.client.LicenseInfoHandler;

import java.util.ArrayList;
import java.util.List;

import org.alrania.integration.client.server.ConnectionStatus;
import org.alrania.integration.client.server.DefaultServerDirectory;
import org.alrania.integration.client.server.ServerLicenseException;
import org.alrania.integration.client.server.ServerManager;
import org.alrania.integration.client.server.ServerPorts;
import org.alrania.integration.client.server.login.InvalidCredentialsException;
import org.alrania.integration.client.server.login.LoginCallback;
import org.alrania.integration.client.server.login.LoginCredentials;
import org.alrania.integration.client.server.webservice.CppWebServiceConfiguration;
import org.alrania.integration.server.implementation.webservice.interchange.authenticate.impl.AuthenticateWsImpl;
import org.alrania.stubs.integrationserver.IntegrationServerStandIn;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Logs in to the integration server stand-in through the client's login (the login service, the
 * konga_authenticate call and the licence handler, as EnterpriseAuthenticateWsImpl joins them, with
 * the licence dialogs recorded instead of shown).
 */
public class StandInLoginTest {

    /**
     * Each test gets fresh folders: one for the server's files and one for the client's server
     * directory.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private IntegrationServerStandIn server;
    private ServerManager serverManager;
    private AuthenticateWsImpl authenticate;
    /**
     * Filled by showLicenseExpiredMessage; its size counts how often the licence handler reported
     * an expired licence during the test.
     */
    private final List<LicenseInfo> expired = new ArrayList<LicenseInfo>();
    /**
     * Holds login outcomes in the order the login callback received them; the tests compare its
     * toString, for example "[cancelled]".
     */
    private final List<String> outcomes = new ArrayList<String>();

    @Before
    public void start() throws Exception {
        server = IntegrationServerStandIn.start(0, folder.newFolder(), "secret");
        // Both the plain and the HTTPS default port return the one server port, so whichever the
        // client picks reaches the same server.
        ServerPorts ports = new ServerPorts() {
            public int getDefaultPort() {
                return server.port();
            }

            public int getDefaultHttpsPort() {
                return server.port();
            }
        };
        serverManager = new ServerManager(new DefaultServerDirectory(folder.newFolder()).getInformationStore(), ports, null);
        authenticate = new AuthenticateWsImpl(new CppWebServiceConfiguration(serverManager, ports, null));
        // The handler set here is what reports licence messages during authentication, as the
        // expired counts in the tests show; only the expired message is allowed, and the other two
        // fail the test.
        authenticate.setKeyValuesHandler(new LicenseInfoHandler(new LicenseMessenger() {
            public void showLicenseExpiredMessage(LicenseInfo info) {
                expired.add(info);
            }

            public void showTrialLicenseMessage(LicenseInfo info) {
                fail("trial message");
            }

            public void showCommercialLicenseAlmostExpiredMessage(LicenseInfo info) {
                fail("commercial message");
            }
        }));
        // Done before any login, so the login service authenticates through this
        // AuthenticateWsImpl and its licence handler.
        serverManager.setLoginApi(authenticate);
        // Each callback appends one entry to outcomes; caught records the exception's toString, so
        // an unexpected failure shows up in the string comparison instead of being lost.
        serverManager.getLoginService().addCallback(new LoginCallback.Adapter() {
            public void cancelled() {
                outcomes.add("cancelled");
            }

            public void invalidCredentials(InvalidCredentialsException why) {
                outcomes.add("invalid credentials");
            }

            public void caught(Throwable cause) {
                outcomes.add(cause.toString());
            }
        });
    }

    @After
    public void stop() {
        // Stops the server after each test, so the next start begins with a new server and new
        // folders.
        server.stop();
    }

    @Test
    public void theRightPasswordIsRefusedByTheLicence() throws Exception {
        // The password is right, yet the licence is expired, so the login service reports
        // cancelled rather than success or invalid credentials.
        serverManager.getLoginService().login(credentials("secret"));

        assertEquals("[cancelled]", outcomes.toString());
        assertEquals(ConnectionStatus.DISCONNECTED, serverManager.getConnectionStatus());
        assertEquals(1, expired.size());
        assertTrue(expired.get(0).hasExpired());
        // Calling authenticate directly, without the login service, surfaces the refusal as
        // ServerLicenseException, and the handler is asked again, raising expired to 2.
        try {
            authenticate.login(credentials("secret"));
            fail();
        } catch (ServerLicenseException e) {
            assertEquals(2, expired.size());
        }
    }

    @Test
    public void aWrongPasswordIsBadCredentials() throws Exception {
        // With a wrong password the expired list stays empty: the refusal is about credentials,
        // not the licence.
        serverManager.getLoginService().login(credentials("wrong"));

        assertEquals("[invalid credentials]", outcomes.toString());
        assertTrue(expired.isEmpty());
    }

    /**
     * Builds credentials for user admin at localhost and the server's port, for example
     * "localhost:51234" when the server took that port, with both flags false.
     */
    private LoginCredentials credentials(String password) {
        return new LoginCredentials(serverManager.getAddressFactory(), "localhost:" + server.port(), "admin", password,
                false, false);
    }
}
