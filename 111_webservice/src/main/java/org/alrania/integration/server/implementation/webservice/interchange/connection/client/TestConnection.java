/*
 * Remote interface with three connection tests, for file-type, database and LDAP entities, each
 * taking the same user, password, ConnectionInfo, entity identifier and isSource flag and
 * returning a TestConnectionResult; TestConnectionServiceLocator supplies the port.
 */
package org.alrania.integration.server.implementation.webservice.interchange.connection.client;

/**
 * Port of the integration server's TestConnection web service (Axis 1.4 client).
 */
public interface TestConnection extends java.rmi.Remote {

    TestConnectionResult testFileTypeConnection(String user, String password, ConnectionInfo connectionInfo, String entityGuid, boolean isSource) throws java.rmi.RemoteException;

    TestConnectionResult testDatabaseConnection(String user, String password, ConnectionInfo connectionInfo, String entityGuid, boolean isSource) throws java.rmi.RemoteException;

    TestConnectionResult testLdapConnection(String user, String password, ConnectionInfo connectionInfo, String entityGuid, boolean isSource) throws java.rmi.RemoteException;
}
