/*
 * Declares the two remote JobControl operations. Each takes user, password and an operation GUID,
 * and the second also takes source data. Both return a RunOperationResult.
 */
package org.alrania.integration.server.implementation.webservice.interchange.jobcontrol.client;

/**
 * Port of the integration server's JobControl web service (Axis 1.4 client).
 */
public interface JobControl extends java.rmi.Remote {

    RunOperationResult runOperationInstanceMD5Password(String user, String password, String operationGuid) throws java.rmi.RemoteException;

    RunOperationResult runOperationWithSourceData(String user, String password, String operationGuid, String sourceData) throws java.rmi.RemoteException;
}
