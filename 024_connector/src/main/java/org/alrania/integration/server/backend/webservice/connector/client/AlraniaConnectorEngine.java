/*
 * Declares the five remote calls of the AlraniaConnectorEngine service; the Port inside
 * AlraniaConnectorEngineServiceLocator implements each of them, and each may throw
 * RemoteException.
 */
package org.alrania.integration.server.backend.webservice.connector.client;

/**
 * Port of the integration server's AlraniaConnectorEngine web service (Axis 1.4 client).
 */
public interface AlraniaConnectorEngine extends java.rmi.Remote {

    WsConnectorObjectList getConnectorObjectList(WsConnectorInput input, String parentObjectName) throws java.rmi.RemoteException;

    WsConnectorSchemas getConnectorSchemas(WsConnectorInput input) throws java.rmi.RemoteException;

    WsConnectorSchemaFiles getConnectorSchemaFiles(boolean isForXml, WsConnectorInput input) throws java.rmi.RemoteException;

    /**
     * The one call that takes bare endpoint parameters instead of a WsConnectorInput.
     */
    WsStatus testConnection(WsEndpointParameters endpointParameters) throws java.rmi.RemoteException;

    /**
     * functionName is passed next to the input and is sent as the second parameter.
     */
    WsConnectorExecutionResponse executeConnector(WsConnectorInput input, String functionName) throws java.rmi.RemoteException;
}
