/*
 * Runs OdbcInfoProviderWsImpl against the database made by JdbcInfoProviderWsImplTest.shop: it
 * takes the first ODBC driver, lists the objects matching a name filter, reads one view's info,
 * then switches to an unknown driver name to see the failure. One ConnectionParams object is
 * reused throughout, and setDriverName and setDriver change it in place.
 */
package org.alrania.integration.server.implementation.webservice.interchange.db.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.alrania.integration.client.database.serverapi.GetDatabaseObjectCallback;
import org.alrania.integration.client.database.serverapi.GetTableInfoCallback;
import org.alrania.integration.client.database.serverapi.OdbcDriverListCallback;
import org.alrania.integration.client.server.BehindTheLogin;
import org.alrania.integration.database.driver.ConnectionParams;
import org.alrania.integration.database.driver.OdbcDriverDescriptor;
import org.alrania.integration.database.info.DatabaseObject;
import org.alrania.integration.database.info.DatabaseObjectContainer;
import org.alrania.integration.database.info.DatabaseTable;
import org.alrania.integration.database.info.retriever.TableSearchFilter;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The client's OdbcInfoProviderWsImpl against the integration server stand-in, which opens the
 * database of the ODBC connection string over the JDBC driver behind the ODBC driver's name.
 */
public class OdbcInfoProviderWsImplTest {

    @Rule
    public BehindTheLogin login = new BehindTheLogin();
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();


    @Test
    public void theDatabaseOfTheConnectionStringIsRead() throws Exception {
        OdbcInfoProviderWsImpl provider = new OdbcInfoProviderWsImpl(login.cpp());
        provider.getDrivers(login.callback(OdbcDriverListCallback.class));
        // The ODBC driver list arrives as a List, where the JDBC one is an array.
        OdbcDriverDescriptor sqlite = ((List<OdbcDriverDescriptor>) login.answer("driversRetrieved")[0]).get(0);
        assertEquals("SQLite3 ODBC Driver", sqlite.getName());

        // An empty user is set along with the empty server; the database is the SQLite file's
        // path.
        ConnectionParams params = new ConnectionParams().setServer("").setUser("")
                .setDatabase(JdbcInfoProviderWsImplTest.shop(folder).getPath()).setDriverName(sqlite.getName()).setDriver(sqlite);
        // The pattern cust% selects customer and leaves out the view london.
        provider.getDatabaseObjects(params, null, null, new TableSearchFilter("cust%"), login.callback(GetDatabaseObjectCallback.class));
        assertEquals("[TABLE [customer]]",
                JdbcInfoProviderWsImplTest.names((DatabaseObjectContainer[]) login.answer("objectsRetrieved")[0]).toString());

        // Asked for by a DatabaseTable, london still comes back in a VIEW container.
        provider.getTableInfo(params, null, null, new DatabaseObject[] {new DatabaseTable("london", null)},
                login.callback(GetTableInfoCallback.class));
        DatabaseObjectContainer[] info = (DatabaseObjectContainer[]) login.answer("tableInfoRetrieved")[0];
        assertEquals("[VIEW [london]]", JdbcInfoProviderWsImplTest.names(info).toString());

        // The setters return the same params, so the reused object now names Access, which has no
        // known driver behind it.
        provider.getAllDatabaseObjects(params.setDriverName("Access").setDriver(new OdbcDriverDescriptor("Access", "[", "]")),
                null, null, login.callback(GetDatabaseObjectCallback.class));
        assertTrue(caught(), caught().contains("Unknown database driver: Access"));
    }

    /**
     * Reads the message of the throwable most recently handed to caught.
     */
    private String caught() {
        return ((Throwable) login.answer("caught")[0]).getMessage();
    }
}
