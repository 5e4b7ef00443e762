/*
 * Declares four remote calls of the MSCrmDesignEngine service; each takes the alraniaUser and
 * alraniaMd5Pwd values first, then endpoint parameters, and each may throw RemoteException.
 */
package org.alrania.integration.server.backend.webservice.mscrm.client;

/**
 * Port of the integration server's MSCrmDesignEngine web service (Axis 1.4 client).
 */
public interface MSCrmDesignEngine extends java.rmi.Remote {

    /**
     * The only call without a trailing name; the other three add an object or query name.
     */
    WsMetaData getObjectDescriptions(String alraniaUser, String alraniaMd5Pwd, WsEndpointParameters endpointParameters) throws java.rmi.RemoteException;

    WsMetaData getDetailedMetaData(String alraniaUser, String alraniaMd5Pwd, WsEndpointParameters endpointParameters, String objectName) throws java.rmi.RemoteException;

    WsSavedQueries getSavedQueries(String alraniaUser, String alraniaMd5Pwd, WsEndpointParameters endpointParameters, String objectName) throws java.rmi.RemoteException;

    WsQueryResponseSchema getQueryResponseSchema(String alraniaUser, String alraniaMd5Pwd, WsEndpointParameters endpointParameters, String queryName) throws java.rmi.RemoteException;
}
