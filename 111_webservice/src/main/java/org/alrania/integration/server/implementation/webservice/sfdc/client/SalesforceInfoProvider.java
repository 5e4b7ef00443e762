/*
 * Declares the SalesforceInfoProvider remote operations. Unlike the other ports here, each one
 * takes a WsCredentials bean rather than user and password strings. openConnection also takes a
 * WsOrgIdentifier and yields a WsLoginResult. The rest add WsSessionData and return object
 * descriptions or query results.
 */
package org.alrania.integration.server.implementation.webservice.sfdc.client;

/**
 * Port of the integration server's SalesforceInfoProvider web service (Axis 1.4 client).
 */
public interface SalesforceInfoProvider extends java.rmi.Remote {

    WsLoginResult openConnection(WsCredentials credentials, WsOrgIdentifier orgIdentifier) throws java.rmi.RemoteException;

    WsDescribeObjectsResult listAllObjects(WsCredentials credentials, WsSessionData sessionData) throws java.rmi.RemoteException;

    /**
     * Takes the same arguments as listAllObjects but returns a WsSerializedObjectList instead of a
     * WsDescribeObjectsResult.
     */
    WsSerializedObjectList listAllObjects2(WsCredentials credentials, WsSessionData sessionData) throws java.rmi.RemoteException;

    WsDescribeObjectsResult describeObject(WsCredentials credentials, WsSessionData sessionData, String objectName) throws java.rmi.RemoteException;

    WsDescribeObjectsResult describeObjects(WsCredentials credentials, WsSessionData sessionData, String[] objectNames) throws java.rmi.RemoteException;

    WsQueryResult query(WsCredentials credentials, WsSessionData sessionData, String soql) throws java.rmi.RemoteException;

    WsQueryResult queryAll(WsCredentials credentials, WsSessionData sessionData, String soql) throws java.rmi.RemoteException;
}
