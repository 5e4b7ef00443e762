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
import org.alrania.integration.server.implementation.webservice.Answer;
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

    private final Answer answer = new Answer();

    @Test
    public void theDatabaseOfTheConnectionStringIsRead() throws Exception {
        OdbcInfoProviderWsImpl provider = new OdbcInfoProviderWsImpl(login.cpp());
        provider.getDrivers(answer.to(OdbcDriverListCallback.class));
        OdbcDriverDescriptor sqlite = ((List<OdbcDriverDescriptor>) answer.arg("driversRetrieved", 0)).get(0);
        assertEquals("SQLite3 ODBC Driver", sqlite.getName());

        ConnectionParams params = new ConnectionParams().setServer("").setUser("")
                .setDatabase(JdbcInfoProviderWsImplTest.shop(folder).getPath()).setDriverName(sqlite.getName()).setDriver(sqlite);
        provider.getDatabaseObjects(params, null, null, new TableSearchFilter("cust%"), answer.to(GetDatabaseObjectCallback.class));
        assertEquals("[TABLE [customer]]",
                JdbcInfoProviderWsImplTest.names((DatabaseObjectContainer[]) answer.arg("objectsRetrieved", 0)).toString());

        provider.getTableInfo(params, null, null, new DatabaseObject[] {new DatabaseTable("london", null)},
                answer.to(GetTableInfoCallback.class));
        DatabaseObjectContainer[] info = (DatabaseObjectContainer[]) answer.arg("tableInfoRetrieved", 0);
        assertEquals("[VIEW [london]]", JdbcInfoProviderWsImplTest.names(info).toString());

        provider.getAllDatabaseObjects(params.setDriverName("Access").setDriver(new OdbcDriverDescriptor("Access", "[", "]")),
                null, null, answer.to(GetDatabaseObjectCallback.class));
        assertTrue(answer.caught(), answer.caught().contains("Unknown database driver: Access"));
    }
}
