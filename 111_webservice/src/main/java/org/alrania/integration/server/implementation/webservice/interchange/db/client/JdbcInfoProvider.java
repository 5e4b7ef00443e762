/*
 * Remote interface for browsing databases through JDBC on the server: list drivers, test a
 * connection, list database objects and fetch table details. testConnection returns a
 * WsJdbcBeginEndQuote, the same type that getTableInfo takes as its quotes argument.
 */
package org.alrania.integration.server.implementation.webservice.interchange.db.client;

/**
 * Port of the integration server's JdbcInfoProvider web service (Axis 1.4 client).
 */
public interface JdbcInfoProvider extends java.rmi.Remote {

    WsJdbcDriverInfo getDrivers(String user, String password) throws java.rmi.RemoteException;

    WsJdbcDatabaseInfo getDatabaseObjects(String user, String password, WsConnectionParams connectionParams, String driverName, String sourceGuid, String targetGuid, String[] objectTypes, String namePattern) throws java.rmi.RemoteException;

    WsJdbcDatabaseInfo getTableInfo(String user, String password, WsConnectionParams connectionParams, String driverName, WsJdbcBeginEndQuote quotes, String sourceGuid, String targetGuid, WsJdbcDatabaseObject[] tables) throws java.rmi.RemoteException;

    WsJdbcBeginEndQuote testConnection(String user, String password, WsConnectionParams connectionParams, String driverName, String sourceGuid, String targetGuid) throws java.rmi.RemoteException;
}
