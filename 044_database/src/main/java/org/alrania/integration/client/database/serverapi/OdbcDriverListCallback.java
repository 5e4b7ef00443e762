package org.alrania.integration.client.database.serverapi;

import java.util.List;

import org.alrania.integration.client.server.ServerCallback;
import org.alrania.integration.client.server.ServerInfo;
import org.alrania.integration.database.driver.OdbcDriverDescriptor;

/**
 * Callback interface used to get the result of a {@link OdbcInfoProvider#getDrivers}
 * request.
 */
public interface OdbcDriverListCallback extends ServerCallback {
    /**
     * Method called with the result of a {@link OdbcInfoProvider#getDrivers} request.
     *
     * @param drivers a list containing descriptors for the available drivers
     * @param serverInfo information about the server
     */
    void driversRetrieved(List<OdbcDriverDescriptor> drivers, ServerInfo serverInfo);
}
