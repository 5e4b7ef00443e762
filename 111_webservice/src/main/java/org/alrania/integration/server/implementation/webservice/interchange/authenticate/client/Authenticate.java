/*
 * Remote login interface: user, password, client version and key-value pairs go in, an
 * AuthenticateResult comes back; AuthenticateServiceLocator supplies the implementing port.
 */
package org.alrania.integration.server.implementation.webservice.interchange.authenticate.client;

/**
 * Port of the integration server's Authenticate web service (Axis 1.4 client).
 */
public interface Authenticate extends java.rmi.Remote {

    AuthenticateResult loginWithVersionAndKeyValues(String user, String password, String clientVersion, org.alrania.integration.server.implementation.webservice.WsKeyValuePairs keyValues) throws java.rmi.RemoteException;
}
