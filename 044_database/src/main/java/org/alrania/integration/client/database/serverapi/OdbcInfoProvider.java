package org.alrania.integration.client.database.serverapi;

/**
 * ODBC specific info provider interface, which is also used to retrieve the list
 * of available ODBC drivers.
 */
public interface OdbcInfoProvider extends DatabaseInfoProvider {
    /**
     * Retrieves a list of available ODBC drivers and invokes
     * the specified callback once it has finished.
     *
     * @param callback callback to be notified
     */
    void getDrivers(OdbcDriverListCallback callback);
}
