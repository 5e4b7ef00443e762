package org.alrania.integration.client.database.serverapi;

import org.alrania.integration.client.server.ServerCallback;
import org.alrania.integration.client.server.ServerInfo;
import org.alrania.integration.database.driver.JdbcDriverDescriptor;

/**
 * A callback interface that will be notified about the result of
 * a call of {@link JdbcInfoProvider#getDrivers}.
 */
public interface JdbcDriverListCallback extends ServerCallback {
    /**
     * This method will be called once the list of JDBC drivers have been retrieved.
     *
     * @param drivers a list of JDBC drivers
     * @param serverInfo information about the server
     */
    void driversRetrieved(JdbcDriverDescriptor[] drivers, ServerInfo serverInfo);
}
