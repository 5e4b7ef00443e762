/*
 * Reads SQLite metadata through JdbcInfoProviderWsImpl: it fetches the driver list, builds
 * ConnectionParams from the first driver and a database made by shop, then lists the objects and
 * reads column details, checking results and failures through the login rule's recorded callbacks.
 * shop and names are package-visible so OdbcInfoProviderWsImplTest reuses the same schema and the
 * same way of printing containers.
 */
package org.alrania.integration.server.implementation.webservice.interchange.db.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.ArrayList;
import java.util.List;

import org.alrania.integration.client.database.serverapi.GetDatabaseObjectCallback;
import org.alrania.integration.client.database.serverapi.GetTableInfoCallback;
import org.alrania.integration.client.database.serverapi.JdbcDriverListCallback;
import org.alrania.integration.client.server.BehindTheLogin;
import org.alrania.integration.database.driver.ConnectionParams;
import org.alrania.integration.database.driver.JdbcDriverDescriptor;
import org.alrania.integration.database.info.DatabaseColumn;
import org.alrania.integration.database.info.DatabaseObject;
import org.alrania.integration.database.info.DatabaseObjectContainer;
import org.alrania.integration.database.info.DatabaseTable;
import org.alrania.integration.database.info.ManualSqlStatement;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The client's JdbcInfoProviderWsImpl against the integration server stand-in, which reads the
 * real metadata of a SQLite database the test makes.
 */
public class JdbcInfoProviderWsImplTest {

    /**
     * Records callback calls; answer(name)[0] is the first argument of the latest call of that
     * name.
     */
    @Rule
    public BehindTheLogin login = new BehindTheLogin();
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();


    /** A SQLite database of a table and a view. */
    static File shop(TemporaryFolder folder) throws Exception {
        File db = folder.newFile("shop.db");
        // The URL is jdbc:sqlite: followed by the file path; newFile has already created the file,
        // empty.
        Connection connection = DriverManager.getConnection("jdbc:sqlite:" + db);
        connection.createStatement().execute("create table customer (id integer primary key, name varchar(40) not null, city text)");
        // The view selects from customer, so it shows up as a second object, listed under VIEW.
        connection.createStatement().execute("create view london as select name from customer where city = 'London'");
        connection.close();
        return db;
    }

    /** Each container's type and its objects' names, e.g. "TABLE [customer]". */
    static List<String> names(DatabaseObjectContainer[] containers) {
        List<String> names = new ArrayList<String>();
        // The loop variable is a wildcard container because the array parameter is raw.
        for (DatabaseObjectContainer<?> container : containers) {
            List<String> objects = new ArrayList<String>();
            for (DatabaseObject object : container.getAllObjects()) {
                objects.add(object.getName());
            }
            names.add(container.getObjectType().name() + " " + objects);
        }
        return names;
    }

    @Test
    public void theDatabaseNamedIsReadOverJdbc() throws Exception {
        JdbcInfoProviderWsImpl provider = new JdbcInfoProviderWsImpl(login.java());
        provider.getDrivers(login.callback(JdbcDriverListCallback.class));
        // The first entry of the returned driver array is expected to be SQLite.
        JdbcDriverDescriptor sqlite = ((JdbcDriverDescriptor[]) login.answer("driversRetrieved")[0])[0];
        assertEquals("org.sqlite.JDBC", sqlite.getDriverClass());

        // Quotes come from the driver descriptor, and the empty server suits a file database.
        ConnectionParams params = new ConnectionParams().setServer("").setDatabase(shop(folder).getPath())
                .setDriverName(sqlite.getName()).setDriver(sqlite).setBeginEndQuotes(sqlite.getBeginEndQuotes());
        provider.getAllDatabaseObjects(params, null, null, login.callback(GetDatabaseObjectCallback.class));
        // Tables are expected before views.
        assertEquals("[TABLE [customer], VIEW [london]]",
                names((DatabaseObjectContainer[]) login.answer("objectsRetrieved")[0]).toString());

        // A table and a manual SQL statement are passed together; their results come back in the
        // same order, as info[0] and info[1].
        provider.getTableInfo(params, null, null, new DatabaseObject[] {new DatabaseTable("customer", null),
            new ManualSqlStatement("select name, city from customer")}, login.callback(GetTableInfoCallback.class));
        DatabaseObjectContainer[] info = (DatabaseObjectContainer[]) login.answer("tableInfoRetrieved")[0];
        DatabaseObject customer = (DatabaseObject) info[0].getAllObjects().get(0);
        // id, name and city give three columns.
        assertEquals(3, customer.getNumberOfColumns());
        assertTrue(customer.getColumn("id").isPrimaryKey());
        DatabaseColumn name = customer.getColumn("name");
        // name was declared not null and is not the key.
        assertFalse(name.isNullable() || name.isPrimaryKey());
        // The size comes from varchar(40).
        assertEquals(40, name.getColumnSize());
        // The manual statement selects name and city, so it yields two columns.
        assertEquals(2, ((DatabaseObject) info[1].getAllObjects().get(0)).getNumberOfColumns());

        // shop has no supplier table, so the call reports a failure through caught instead of
        // returning info.
        provider.getTableInfo(params, null, null, new DatabaseObject[] {new DatabaseTable("supplier", null)},
                login.callback(GetTableInfoCallback.class));
        assertTrue(caught(), caught().contains("No table or view named supplier"));
    }

    private String caught() {
        return ((Throwable) login.answer("caught")[0]).getMessage();
    }
}
