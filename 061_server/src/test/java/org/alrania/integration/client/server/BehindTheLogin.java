/*
 * JUnit rule that, before each test, starts an IntegrationServerStandIn on a free port in its own
 * temporary folder, builds a ServerManager over a fresh client directory, and marks it connected
 * without making a login call. before() runs these steps in order and after() undoes them in
 * reverse. The cpp and java configurations share the one ServerManager and ports object, so both
 * reach the same server. The callback and answer pair records the last method call on a proxy, so
 * a test can check which callback method ran and read its arguments.
 */
package org.alrania.integration.client.server;

import java.io.File;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import org.alrania.application.VersionFactory;
import org.alrania.integration.client.server.login.LoginConfiguration;
import org.alrania.integration.client.server.login.LoginCredentials;
import org.alrania.integration.client.server.webservice.CppWebServiceConfiguration;
import org.alrania.integration.client.server.webservice.JavaWebServiceConfiguration;
import org.alrania.integration.client.server.webservice.WebServiceConfigurationCallback;
import org.alrania.integration.common.server.ServerGuid;
import org.alrania.integration.user.User;
import org.alrania.integration.user.UserId;
import org.alrania.stubs.integrationserver.IntegrationServerStandIn;
import org.alrania.stubs.integrationserver.ServerState;
import org.alrania.system.callback.CallbackResult;
import org.junit.rules.ExternalResource;
import org.junit.rules.TemporaryFolder;

/**
 * Test rule: starts the integration server stand-in (stubs/integration-server) in-process on a free
 * port and sets up a client's server connection to it as the login code does after a successful
 * answer (LoginServiceImpl.onSuccessFullLogin), as user "admin". The licence check of the real login
 * is not passed: the stand-in's login always refuses its licence, so jobs behind the login begin here.
 * Hand {@link #cpp()} or {@link #java()} to the client's server-call beans.
 */
public final class BehindTheLogin extends ExternalResource {

    /**
     * Login name and password for the default connect; PASSWORD is also handed to the server when
     * it starts.
     */
    public static final String USER = "admin";
    public static final String PASSWORD = "admin";

    /**
     * Holds both the server's and the client's directories; it is created first in before and
     * deleted last in after.
     */
    private final TemporaryFolder folder = new TemporaryFolder();
    private IntegrationServerStandIn server;
    private ServerManager serverManager;
    private CppWebServiceConfiguration cpp;
    private JavaWebServiceConfiguration java;
    /**
     * Every proxy made by callback writes these fields, so only the most recent call on any of
     * them is kept.
     */
    private String lastCall;
    private Object[] lastArguments;

    @Override
    protected void before() throws Throwable {
        folder.create();
        // Port 0 lets the server pick a free port, which is read back through server.port().
        server = IntegrationServerStandIn.start(0, folder.newFolder("server"), PASSWORD);
        // Both the plain and the HTTPS default port point at the server's one port, so an endpoint
        // resolves there whichever scheme is chosen.
        ServerPorts ports = new ServerPorts() {
            public int getDefaultPort() {
                return server.port();
            }

            public int getDefaultHttpsPort() {
                return server.port();
            }
        };
        // The client's information store lives in its own temporary folder, so no other test's
        // logins are read.
        serverManager = new ServerManager(new DefaultServerDirectory(folder.newFolder("client")).getInformationStore(),
                ports, null);
        // Reports the login as always done, so the configurations build endpoints without trying
        // to log in first.
        WebServiceConfigurationCallback loggedIn = new WebServiceConfigurationCallback() {
            public boolean assureThatWeHaveLoggedIn(CallbackResult result) {
                return true;
            }
        };
        cpp = new CppWebServiceConfiguration(serverManager, ports, loggedIn);
        java = new JavaWebServiceConfiguration(serverManager, ports, loggedIn);

        // Connects with the GUID from the running server's state, so client and server agree on
        // it.
        connect(serverManager, server.port(), server.state().serverGuid());
    }

    /**
     * Sets up that server manager's connection to the stand-in on that port as the login code does
     * after a successful answer, as user "admin"; client probes started in their own JVM call it too.
     */
    public static void connect(ServerManager serverManager, int port, String serverGuid) throws Exception {
        connect(serverManager, port, serverGuid, USER, PASSWORD, ServerState.ADMIN_ID);
    }

    /** The same, as that user of the stand-in (its login name, password and user id). */
    public static void connect(ServerManager serverManager, int port, String serverGuid, String user, String password,
            String userId) throws Exception {
        // The server address is "localhost:" plus the port, for example "localhost:51234" when the
        // server picked port 51234.
        LoginCredentials credentials = new LoginCredentials(serverManager.getAddressFactory(),
                "localhost:" + port, user, password, false, false);
        ServerGuid guid = new ServerGuid(serverGuid);
        LoginConfiguration config = serverManager.getLoginService().getConfiguration();
        // HTTPS is switched off before setConnected, so the configurations build http endpoints.
        config.setUseHttps(false);
        config.setConnected(credentials.getServerAddress(), guid, credentials);
        // The ServerInfo takes its version and OS from ServerState constants with empty system
        // info; the user is built from the given id and name.
        serverManager.setConnected(new ServerInfo(guid, credentials.getServer(),
                VersionFactory.fromString(ServerState.VERSION), ServerPlatform.fromOSAndSystemInfo(ServerState.OS, "")),
                credentials, new User(new UserId(userId), user));
    }

    @Override
    protected void after() {
        // Disconnects before the server stops; the folder is deleted last because both sides keep
        // files in it.
        serverManager.setDisconnected();
        server.stop();
        folder.delete();
    }

    public IntegrationServerStandIn server() {
        return server;
    }

    public ServerState state() {
        return server.state();
    }

    public ServerManager serverManager() {
        return serverManager;
    }

    /** The configuration of the "C" services, /axis/<name>. */
    public CppWebServiceConfiguration cpp() {
        return cpp;
    }

    /** The configuration of the "J" services, /axis/services/<name>. */
    public JavaWebServiceConfiguration java() {
        return java;
    }

    /** A server-call callback of that type that keeps the last call made to it, for {@link #answer}. */
    public <T> T callback(Class<T> type) {
        // The proxy answers equals by identity, hashCode by identity hash, and toString (the only
        // other Object method a proxy forwards) with the interface name. Every other method is
        // recorded and returns null.
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, new InvocationHandler() {
            public Object invoke(Object proxy, Method method, Object[] arguments) {
                if (method.getDeclaringClass() == Object.class) {
                    return method.getName().equals("equals") ? proxy == arguments[0]
                            : method.getName().equals("hashCode") ? System.identityHashCode(proxy) : type.getName();
                }
                lastCall = method.getName();
                // A method with no parameters arrives with null arguments; an empty array is
                // stored instead, so answer always returns an array.
                lastArguments = arguments == null ? new Object[0] : arguments;
                return null;
            }
        }));
    }

    /** The arguments of the last callback call, which must have been to that method. */
    public Object[] answer(String method) {
        // This also fails when nothing has been called yet, since lastCall is then null. If the
        // wrong method's first argument is a Throwable, such as a failure handed to an error
        // callback, it becomes the cause of the error so the test output shows it.
        if (!method.equals(lastCall)) {
            throw new AssertionError("expected " + method + " but got " + lastCall,
                    lastArguments != null && lastArguments.length > 0 && lastArguments[0] instanceof Throwable
                            ? (Throwable) lastArguments[0] : null);
        }
        return lastArguments;
    }
}
