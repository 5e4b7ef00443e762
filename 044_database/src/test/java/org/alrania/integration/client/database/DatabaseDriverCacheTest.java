/*
 * Checks that DatabaseDriverCache.update replaces only the cached drivers of the same descriptor
 * kind as the new ones, and that it writes the result under the given folder. The write is proven
 * by a second cache built for the same server GUID and folder, which must list the same driver
 * names.
 */
package org.alrania.integration.client.database;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.alrania.integration.database.BeginEndQuote;
import org.alrania.integration.database.driver.DriverDescriptor;
import org.alrania.integration.database.driver.JdbcDriverDescriptor;
import org.alrania.integration.database.driver.OdbcDriverDescriptor;
import org.alrania.integration.common.server.ServerGuid;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DatabaseDriverCacheTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Makes a JDBC descriptor whose URL pattern, driver class and name all come from one word,
     * with double-quote identifier quoting; only the name is checked.
     */
    private static JdbcDriverDescriptor jdbc(String name) {
        return new JdbcDriverDescriptor(name, "jdbc:" + name + "://%s/%s", "org." + name + ".Driver",
                new BeginEndQuote("\""));
    }

    private static Set<String> names(Iterable<? extends DriverDescriptor> drivers) {
        Set<String> names = new HashSet<String>();
        for (DriverDescriptor d : drivers) {
            names.add(d.getName());
        }
        return names;
    }

    @Test
    public void newDriversReplaceOnlyDriversOfTheirTypeAndAreStored() throws Exception {
        ServerGuid server = new ServerGuid("6f1c2a0e-0b9d-4f1e-9a55-3c2d7e8f9a10");
        DatabaseDriverCache cache = new DatabaseDriverCache(server, tmp.getRoot());
        cache.update(Arrays.<DriverDescriptor>asList(
                new OdbcDriverDescriptor("SQL Server", BeginEndQuote.SQL_SERVER), jdbc("mysql")));
        // This update holds only a JDBC driver, so it drops mysql but keeps the ODBC SQL Server
        // entry, which gives the expected names SQL Server and postgresql.
        cache.update(Collections.<DriverDescriptor>singleton(jdbc("postgresql")));

        Set<String> expected = new HashSet<String>(Arrays.asList("SQL Server", "postgresql"));
        assertEquals(expected, names(cache.getDrivers()));
        assertEquals(expected, names(new DatabaseDriverCache(server, tmp.getRoot()).getDrivers()));
    }
}
