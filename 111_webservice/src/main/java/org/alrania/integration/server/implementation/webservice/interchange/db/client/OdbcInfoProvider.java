/*
 * Remote interface for browsing databases through ODBC on the server: list drivers, list database
 * objects and fetch table details. It addresses the database by driver name and connection string
 * rather than a WsConnectionParams bean, and it has no connection-test operation.
 */
package org.alrania.integration.server.implementation.webservice.interchange.db.client;

/**
 * Port of the integration server's OdbcInfoProvider web service (Axis 1.4 client).
 */
public interface OdbcInfoProvider extends java.rmi.Remote {

    WsDatabaseDriverInfo getDrivers(String user, String password) throws java.rmi.RemoteException;

    WsDatabaseInfo getDatabaseObjects(String user, String password, String driverName, String connectionString, String sourceGuid, String targetGuid, String[] objectTypes, String namePattern) throws java.rmi.RemoteException;

    WsDatabaseInfo getTableInfo(String user, String password, String driverName, String connectionString, String sourceGuid, String targetGuid, WsDatabaseObject[] tables) throws java.rmi.RemoteException;
}
