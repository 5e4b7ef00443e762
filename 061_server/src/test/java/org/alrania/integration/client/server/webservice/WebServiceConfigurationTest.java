/*
 * Checks how the two web-service configurations turn the connected server into an endpoint URL.
 * CppWebServiceConfiguration uses /axis/<name> with its own ports, and JavaWebServiceConfiguration
 * uses /axis/services/<name> with its ports. The connect helper sets the login configuration as a
 * login would, and endpoint returns what configureWebservice writes into a StringBuilder. Without
 * a login, nothing is written and false is returned.
 */
package org.alrania.integration.client.server.webservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.alrania.integration.client.server.DefaultServerDirectory;
import org.alrania.integration.client.server.ServerAddressFactory;
import org.alrania.integration.client.server.ServerCallbackAdapter;
import org.alrania.integration.client.server.ServerManager;
import org.alrania.integration.client.server.ServerPorts;
import org.alrania.integration.client.server.login.LoginConfiguration;
import org.alrania.integration.client.server.login.LoginCredentials;
import org.alrania.integration.common.server.ServerGuid;
import org.alrania.system.callback.CallbackResult;
import org.alrania.util.id.KongaGuid;
import org.apache.axis.client.Service;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class WebServiceConfigurationTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Two different port pairs show that each configuration uses the ports it was given, not those
     * passed to the ServerManager.
     */
    private static final ServerPorts APACHE = ports(80, 443);
    private static final ServerPorts TOMCAT = ports(3000, 3443);

    @Test
    public void endpointOfEachServiceKindIsBuiltFromTheServerAndItsPorts() throws Exception {
        ServerManager serverManager = new ServerManager(
                new DefaultServerDirectory(folder.getRoot()).getInformationStore(), APACHE, null);
        WebServiceConfiguration cpp = new CppWebServiceConfiguration(serverManager, APACHE, new LoggedIn(true));
        WebServiceConfiguration java = new JavaWebServiceConfiguration(serverManager, TOMCAT, new LoggedIn(true));

        // "srv" has no port, so each configuration's default plain port fills it in: 80 for cpp
        // and 3000 for java.
        connect(serverManager, "srv", false);
        assertEquals("http://srv:80/axis/Login", endpoint(cpp, "Login"));
        assertEquals("http://srv:3000/axis/services/UserAdmin", endpoint(java, "UserAdmin"));

        // Over HTTPS the cpp service keeps the explicit port 8443, while the java service uses its
        // own HTTPS port 3443 instead of 8443.
        connect(serverManager, "srv:8443", true);
        assertEquals("https://srv:8443/axis/Login", endpoint(cpp, "Login"));
        assertEquals("https://srv:3443/axis/services/UserAdmin", endpoint(java, "UserAdmin"));
    }

    @Test
    public void noEndpointWithoutLogin() throws Exception {
        ServerManager serverManager = new ServerManager(
                new DefaultServerDirectory(folder.getRoot()).getInformationStore(), APACHE, null);
        // LoggedIn(false) makes the login check fail.
        WebServiceConfiguration cpp = new CppWebServiceConfiguration(serverManager, APACHE, new LoggedIn(false));

        StringBuilder endPoint = new StringBuilder();
        // When the login check fails, configureWebservice returns false and leaves the builder
        // empty.
        assertFalse(cpp.configureWebservice(new Service(), "Login", endPoint, new ServerCallbackAdapter() {}));
        assertEquals("", endPoint.toString());
    }

    /**
     * What a successful login sets: the address, with the default port filled in, and HTTPS.
     */
    private static void connect(ServerManager serverManager, String server, boolean https) throws Exception {
        ServerAddressFactory addresses = serverManager.getAddressFactory();
        // The fifth argument carries the same HTTPS choice as setUseHttps below, so the
        // credentials and the configuration agree.
        LoginCredentials credentials = new LoginCredentials(addresses, server, "admin", "pw", https, false);
        LoginConfiguration config = serverManager.getLoginService().getConfiguration();
        config.setUseHttps(https);
        // A fresh random GUID is used, since the endpoint depends only on the address and the
        // HTTPS choice.
        config.setConnected(credentials.getServerAddress(), new ServerGuid(KongaGuid.createGuid().toString()),
                credentials);
    }

    private static String endpoint(WebServiceConfiguration config, String service) {
        StringBuilder endPoint = new StringBuilder();
        // The result of configureWebservice is ignored; only the text written into the builder is
        // returned, so "" means nothing was written.
        config.configureWebservice(new Service(), service, endPoint, new ServerCallbackAdapter() {});
        return endPoint.toString();
    }

    private static ServerPorts ports(final int port, final int httpsPort) {
        return new ServerPorts() {
            @Override
            public int getDefaultPort() {
                return port;
            }

            @Override
            public int getDefaultHttpsPort() {
                return httpsPort;
            }
        };
    }

    /**
     * Answers the login check with a fixed value, without contacting any server.
     */
    private static final class LoggedIn implements WebServiceConfigurationCallback {
        private final boolean loggedIn;

        LoggedIn(boolean loggedIn) {
            this.loggedIn = loggedIn;
        }

        @Override
        public boolean assureThatWeHaveLoggedIn(CallbackResult cb) {
            return loggedIn;
        }
    }
}
