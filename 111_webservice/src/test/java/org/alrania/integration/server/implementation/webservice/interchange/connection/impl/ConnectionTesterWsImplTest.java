package org.alrania.integration.server.implementation.webservice.interchange.connection.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.Arrays;

import org.alrania.integration.client.datalocation.connection.serverapi.DatabaseConnectionCallback;
import org.alrania.integration.client.datalocation.connection.serverapi.FileConnectionCallback;
import org.alrania.integration.client.server.BehindTheLogin;
import org.alrania.integration.data.entity.Source;
import org.alrania.integration.data.entity.Target;
import org.alrania.integration.data.entity.id.SourceId;
import org.alrania.integration.data.entity.id.TargetId;
import org.alrania.integration.data.location.DatabaseLocation;
import org.alrania.integration.data.location.LocalFileLocation;
import org.alrania.integration.data.location.file.FileFilter;
import org.alrania.integration.database.BeginEndQuote;
import org.alrania.integration.database.driver.JdbcDriverDescriptor;
import org.alrania.integration.database.driver.OdbcDriverDescriptor;
import org.alrania.integration.server.implementation.webservice.interchange.db.impl.JdbcInfoProviderWsImpl;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Testing data locations through the client's ConnectionTesterWsImpl against the integration
 * server stand-in, which checks them from this machine.
 */
public class ConnectionTesterWsImplTest {

    @Rule
    public BehindTheLogin login = new BehindTheLogin();
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private ConnectionTesterWsImpl tester;

    @Before
    public void createTester() {
        tester = new ConnectionTesterWsImpl(login.cpp(), new JdbcInfoProviderWsImpl(login.java()));
    }

    @Test
    public void aLocalFolderSourceListsItsMatchingFiles() throws Exception {
        folder.newFile("orders.csv");
        folder.newFile("notes.txt");
        LocalFileLocation location = new LocalFileLocation();
        location.setFolderPath(folder.getRoot().getPath());
        location.setFileFilter(new FileFilter("*.csv"));
        tester.testLocalFile(new Source(new SourceId(), "In", location), location, login.callback(FileConnectionCallback.class));
        assertEquals(Arrays.asList("orders.csv"), login.answer("connected")[0]);

        tester.testLocalFile(new Target(new TargetId(), "Out", location), location, login.callback(FileConnectionCallback.class));
        assertNull(login.answer("connected")[0]);
    }

    @Test
    public void aMissingFolderIsRefused() {
        LocalFileLocation location = new LocalFileLocation();
        location.setFolderPath(new File(folder.getRoot(), "missing").getPath());
        tester.testLocalFile(new Source(new SourceId(), "In", location), location, login.callback(FileConnectionCallback.class));
        assertTrue(caught(), caught().contains("does not exist"));
    }

    @Test
    public void databasesOpenOverJdbcAndUnderOdbcDriverNames() throws Exception {
        File db = folder.newFile("shop.db");
        Connection connection = DriverManager.getConnection("jdbc:sqlite:" + db);
        connection.createStatement().execute("create table customer (id integer primary key, name text)");
        connection.close();
        DatabaseLocation location = new DatabaseLocation();
        location.setServer("");
        location.setDatabase(db.getPath());
        location.setDriver(new JdbcDriverDescriptor("SQLite", "sqlite", "org.sqlite.JDBC", new BeginEndQuote("\"")));
        Source source = new Source(new SourceId(), "Customers", location);
        tester.testDatabase(source, location, login.callback(DatabaseConnectionCallback.class));
        assertEquals("\"", ((BeginEndQuote) login.answer("connected")[0]).begin);

        location.setDriver(new OdbcDriverDescriptor("SQLite3 ODBC Driver", "\"", "\""));
        tester.testDatabase(source, location, login.callback(DatabaseConnectionCallback.class));
        assertNull(login.answer("connected")[0]);

        location.setDatabase(new File(folder.getRoot(), "no/such/folder.db").getPath());
        tester.testDatabase(source, location, login.callback(DatabaseConnectionCallback.class));
        assertTrue(caught(), caught().contains("Failed to connect"));
    }

    private String caught() {
        return ((Throwable) login.answer("caught")[0]).getMessage();
    }
}
