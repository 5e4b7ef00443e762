/*
 * Declares the remote operations that ActivityInfoProviderServiceLocator's Port implements. Four
 * are queries that take a user, a password and a WsOperationInstanceFilter. The other two take
 * arrays of ids and return long arrays.
 */
package org.alrania.integration.server.implementation.webservice.activity.client;

/**
 * Port of the integration server's ActivityInfoProvider web service (Axis 1.4 client).
 */
public interface ActivityInfoProvider extends java.rmi.Remote {

    WsOperationLogInstance[] getOperationLog(String user, String password, WsOperationInstanceFilter filter) throws java.rmi.RemoteException;

    WsOperationFileStatus[] getOperationFiles(String user, String password, WsOperationInstanceFilter filter) throws java.rmi.RemoteException;

    WsOperationProgress[] getOperationProgress(String user, String password, WsOperationInstanceFilter filter) throws java.rmi.RemoteException;

    String[] getSourceFileHistoryLog(String user, String password, WsOperationInstanceFilter filter) throws java.rmi.RemoteException;

    /**
     * Takes operation instance ids and returns a long array. The Port only passes the ids on under
     * the parameter name operationInstanceIds, so the server decides what the returned array
     * holds.
     */
    long[] cancelOperations(String user, String password, long[] operationInstanceIds) throws java.rmi.RemoteException;

    long[] deleteSourceFileHistory(String user, String password, long[] entryIds) throws java.rmi.RemoteException;
}
