/*
 * Runs ConnectionTesterWsImpl's local-file, HTTP, LDAP and database checks and asserts on what
 * reaches the callbacks. Each test builds a location, passes it together with a Source or Target
 * that owns it and a callback taken from the login rule, then reads the arguments of the latest
 * "connected" or "caught" call through login.answer. Failures are read as messages through
 * caught(), so every error assertion is a substring match. The tester is rebuilt before each test
 * and takes its database support from a JdbcInfoProviderWsImpl, which the database test relies on.
 */
package org.alrania.integration.server.implementation.webservice.interchange.connection.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.Arrays;

import org.alrania.integration.client.datalocation.connection.serverapi.DatabaseConnectionCallback;
import org.alrania.integration.client.datalocation.connection.serverapi.FileConnectionCallback;
import org.alrania.integration.client.datalocation.connection.serverapi.LdapConnectionCallback;
import org.alrania.integration.client.server.BehindTheLogin;
import org.alrania.integration.data.entity.Source;
import org.alrania.integration.data.entity.Target;
import org.alrania.integration.data.entity.id.SourceId;
import org.alrania.integration.data.entity.id.TargetId;
import org.alrania.integration.data.location.DatabaseLocation;
import org.alrania.integration.data.location.HttpLocation;
import org.alrania.integration.data.location.LdapLocation;
import org.alrania.integration.data.location.LocalFileLocation;
import org.alrania.integration.data.location.file.FileFilter;
import org.alrania.integration.database.BeginEndQuote;
import org.alrania.integration.database.driver.JdbcDriverDescriptor;
import org.alrania.integration.database.driver.OdbcDriverDescriptor;
import org.alrania.integration.server.implementation.webservice.interchange.db.impl.JdbcInfoProviderWsImpl;
import org.alrania.util.net.Port;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.sun.net.httpserver.HttpServer;

/**
 * Testing data locations through the client's ConnectionTesterWsImpl against the integration
 * server stand-in, which checks them from this machine.
 */
public class ConnectionTesterWsImplTest {

    /**
     * Hands out callback objects and records their calls; answer(name)[0] is the first argument of
     * the latest call of that name, so each assertion must follow the call it checks.
     */
    @Rule
    public BehindTheLogin login = new BehindTheLogin();
    /**
     * Gives each test a fresh folder for its files and SQLite databases, removed after the test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private ConnectionTesterWsImpl tester;

    @Before
    public void createTester() {
        // Rules are applied before @Before methods run, so login.cpp() and login.java() are ready
        // when the tester is built.
        tester = new ConnectionTesterWsImpl(login.cpp(), new JdbcInfoProviderWsImpl(login.java()));
    }

    @Test
    public void aLocalFolderSourceListsItsMatchingFiles() throws Exception {
        folder.newFile("orders.csv");
        folder.newFile("notes.txt");
        LocalFileLocation location = new LocalFileLocation();
        location.setFolderPath(folder.getRoot().getPath());
        // The filter keeps orders.csv and drops notes.txt, so the expected list holds exactly one
        // name.
        location.setFileFilter(new FileFilter("*.csv"));
        tester.testLocalFile(new Source(new SourceId(), "In", location), location, login.callback(FileConnectionCallback.class));
        assertEquals(Arrays.asList("orders.csv"), login.answer("connected")[0]);

        // The same folder given as a Target yields a null file list instead of names.
        tester.testLocalFile(new Target(new TargetId(), "Out", location), location, login.callback(FileConnectionCallback.class));
        assertNull(login.answer("connected")[0]);
    }

    @Test
    public void aMissingFolderIsRefused() {
        LocalFileLocation location = new LocalFileLocation();
        // A path inside the temporary folder that is never created, so the check finds no folder.
        location.setFolderPath(new File(folder.getRoot(), "missing").getPath());
        tester.testLocalFile(new Source(new SourceId(), "In", location), location, login.callback(FileConnectionCallback.class));
        // The message doubles as the failure text, so an unexpected error shows what was actually
        // reported.
        assertTrue(caught(), caught().contains("does not exist"));
    }

    @Test
    public void anHttpSourceMustAnswer() throws Exception {
        // Port 0 lets the system pick a free loopback port; the URLs below read it back from
        // getAddress().
        HttpServer site = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        site.createContext("/orders.csv", exchange -> {
            // A length of -1 sends no body, so the check succeeds on the status alone and reports
            // an empty list.
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        site.start();
        try {
            HttpLocation location = new HttpLocation();
            location.setUrl(String.format("http://localhost:%d/orders.csv", site.getAddress().getPort()));
            tester.testHttp(new Source(new SourceId(), "In", location), location, login.callback(FileConnectionCallback.class));
            assertEquals(Arrays.asList(), login.answer("connected")[0]);

            // No context matches this path, so the server answers 404, which the tester must
            // report as a failure.
            location.setUrl(String.format("http://localhost:%d/missing.csv", site.getAddress().getPort()));
            tester.testHttp(new Source(new SourceId(), "In", location), location, login.callback(FileConnectionCallback.class));
            assertTrue(caught(), caught().contains("answered HTTP 404"));
        } finally {
            // Stopping in finally frees the port even when an assertion fails; 0 means no wait for
            // open exchanges.
            site.stop(0);
        }
    }

    @Test
    public void anLdapServerThatDoesNotAnswerIsRefused() throws Exception {
        // Binding port 0 and closing at once gives a port with nothing listening, so the LDAP
        // connect is refused.
        ServerSocket closed = new ServerSocket(0);
        closed.close();
        LdapLocation location = new LdapLocation();
        location.setServer("localhost");
        location.setPort(Port.valueOf(closed.getLocalPort()));
        tester.testLdap(new Source(new SourceId(), "People", location), location, login.callback(LdapConnectionCallback.class));
        assertTrue(caught(), caught().contains("Failed to connect to the LDAP server"));
    }

    @Test
    public void databasesOpenOverJdbcAndUnderOdbcDriverNames() throws Exception {
        File db = folder.newFile("shop.db");
        // Creates the SQLite file with one table through the sqlite JDBC driver before the tester
        // opens it.
        Connection connection = DriverManager.getConnection("jdbc:sqlite:" + db);
        connection.createStatement().execute("create table customer (id integer primary key, name text)");
        connection.close();
        DatabaseLocation location = new DatabaseLocation();
        // SQLite needs no server, so only the database path identifies the database.
        location.setServer("");
        location.setDatabase(db.getPath());
        location.setDriver(new JdbcDriverDescriptor("SQLite", "sqlite", "org.sqlite.JDBC", new BeginEndQuote("\"")));
        Source source = new Source(new SourceId(), "Customers", location);
        tester.testDatabase(source, location, login.callback(DatabaseConnectionCallback.class));
        // Over JDBC the driver's quote pair comes back; its begin quote is the double quote given
        // to the descriptor above.
        assertEquals("\"", ((BeginEndQuote) login.answer("connected")[0]).begin);

        location.setDriver(new OdbcDriverDescriptor("SQLite3 ODBC Driver", "\"", "\""));
        tester.testDatabase(source, location, login.callback(DatabaseConnectionCallback.class));
        // Under the ODBC driver's name the same file connects, but the callback gets null instead
        // of quotes.
        assertNull(login.answer("connected")[0]);

        // The parent folders do not exist, so opening this path fails and the error goes to
        // caught.
        location.setDatabase(new File(folder.getRoot(), "no/such/folder.db").getPath());
        tester.testDatabase(source, location, login.callback(DatabaseConnectionCallback.class));
        assertTrue(caught(), caught().contains("Failed to connect"));
    }

    /**
     * Reads the message of the throwable most recently handed to a callback's caught method.
     */
    private String caught() {
        return ((Throwable) login.answer("caught")[0]).getMessage();
    }
}
