/*
 * Gathers the ODBC and then the JDBC driver lists of one server into a single list and writes it
 * into that server's driver cache, creating and registering the cache if none exists yet. start()
 * drives the sequence. The provider callbacks append to drivers or set failed, and start() reads
 * both right after each getDrivers call returns.
 */
package org.alrania.integration.client.database;

import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;

import java.util.List;

import org.alrania.application.cache.DataCacheException;
import org.alrania.application.errorlog.ErrorLog;
import org.alrania.integration.client.database.serverapi.JdbcDriverListCallback;
import org.alrania.integration.client.database.serverapi.JdbcInfoProvider;
import org.alrania.integration.client.database.serverapi.OdbcDriverListCallback;
import org.alrania.integration.client.database.serverapi.OdbcInfoProvider;
import org.alrania.integration.client.server.IntegrationServer;
import org.alrania.integration.client.server.ServerInfo;
import org.alrania.integration.database.driver.DriverDescriptor;
import org.alrania.integration.database.driver.JdbcDriverDescriptor;
import org.alrania.integration.database.driver.OdbcDriverDescriptor;

/**
 * Refreshes the database driver cache with the drivers found on the source integration server.
 *
 */
public final class DriverCacheRefresher implements OdbcDriverListCallback, JdbcDriverListCallback {

    private final DatabaseDriverServerCache serverCache;
    private final ServerInfo serverInfo;
    private final List<DriverDescriptor> drivers = Lists.newArrayList();
    private boolean failed;

    public DriverCacheRefresher(DatabaseDriverServerCache cache, ServerInfo info) {
        serverCache = Preconditions.checkNotNull(cache, "serverCache");
        serverInfo = Preconditions.checkNotNull(info, "serverInfo");
    }

    /**
     * Starts the process of updating the driver cache with the drivers from the integration server.
     */
    public void start() {
        // Only failed is reset here; drivers keeps any entries from an earlier start() on the same
        // instance.
        failed = false;
        getOdbcDrivers();
        // A caught ODBC error skips the JDBC request, but a cancellation leaves failed false, so
        // the JDBC drivers are still requested.
        if (!failed) {
            getJdbcDrivers();
        }
        // An empty list leaves the cache and its listeners untouched. A partial list still
        // updates: DatabaseDriverCache replaces drivers only for the types present, so with
        // existing ODBC:A and JDBC:C plus new JDBC:D, the cache ends up with ODBC:A and JDBC:D.
        if (!drivers.isEmpty()) {
            updateCache();
        }
    }

    @Override
    public void driversRetrieved(List<OdbcDriverDescriptor> odbcDrivers,
            ServerInfo sourceServerInfo) {

        for (DriverDescriptor driver : odbcDrivers) {
            drivers.add(driver);
        }
    }

    @Override
    public void driversRetrieved(JdbcDriverDescriptor[] jdbcDrivers, ServerInfo sourceServerInfo) {
        for (JdbcDriverDescriptor driver : jdbcDrivers) {
            drivers.add(driver);
        }
    }

    @Override
    public void cancelled() {
        // Ignore
    }

    @Override
    public void caught(Throwable excpetion) {
        // Sets failed and logs a formatted message naming the server and the error text;
        // updateCache also routes storage failures through here.
        failed = true;

        String message = DatabaseMessages.getFormattedMessage("DriverCacheRefresher.AutoUpdateFailed",
                new Object[] { serverInfo.getName(), excpetion.getMessage() });
        ErrorLog.log(DriverCacheRefresher.class, message, excpetion);
    }

    private void getOdbcDrivers() {
        OdbcInfoProvider odbcProvider = IntegrationServer.getInstance().getServerCall(OdbcInfoProvider.class);
        odbcProvider.getDrivers(this);
    }

    private void getJdbcDrivers() {
        JdbcInfoProvider jdbcProvider = IntegrationServer.getInstance().getServerCall(JdbcInfoProvider.class);
        jdbcProvider.getDrivers(this);
    }

    private void updateCache() {
        try {
            DatabaseDriverCache cache = getCache(serverInfo);
            cache.update(drivers);
        } catch (DataCacheException e) {
            caught(e);
        }
    }

    private DatabaseDriverCache getCache(ServerInfo info) throws DataCacheException {

        // A server without a registered cache gets a new one from createCache, which by its
        // contract also registers it for later lookups.
        DatabaseDriverCache cache = serverCache.getCache(info.getGuid());
        if (cache == null) {
            cache = serverCache.createCache(info);
        }
        return cache;
    }
}
