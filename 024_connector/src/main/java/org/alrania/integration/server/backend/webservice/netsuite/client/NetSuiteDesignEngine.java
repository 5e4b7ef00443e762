/*
 * Declares the three remote operations of the NetSuiteDesignEngine service. Each one takes a
 * WsEndpointParameters bean and returns a response bean that carries a WsStatus.
 * NetSuiteDesignEngineServiceLocator's Port implements them over Axis, and any of them may throw
 * RemoteException.
 */
package org.alrania.integration.server.backend.webservice.netsuite.client;

/**
 * Port of the integration server's NetSuiteDesignEngine web service (Axis 1.4 client).
 */
public interface NetSuiteDesignEngine extends java.rmi.Remote {

    WsNetSuiteDefinitionContents getNetSuiteDefinitionContents(WsEndpointParameters endpointParameters) throws java.rmi.RemoteException;

    WsNetSuiteSavedSearch getSavedSearch(WsEndpointParameters endpointParameters, String searchId) throws java.rmi.RemoteException;

    WsNetSuiteObjectCustomFieldsNew getNetSuiteCustomFieldsNew(WsEndpointParameters endpointParameters, boolean isTransaction, String objectTypeName) throws java.rmi.RemoteException;
}
