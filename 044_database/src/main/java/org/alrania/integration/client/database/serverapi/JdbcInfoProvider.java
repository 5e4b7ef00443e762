package org.alrania.integration.client.database.serverapi;

/**
 * Represents an interface that provides server calls to retrieve information
 * about JDBC-capable databases.
 */
public interface JdbcInfoProvider extends DatabaseInfoProvider {
    /**
     * Retrieves a list of available JDBC driver and invokes
     * the specified callback once it has finished.
     *
     * @param callback callback to be notified
     */
    void getDrivers(JdbcDriverListCallback callback);
}
