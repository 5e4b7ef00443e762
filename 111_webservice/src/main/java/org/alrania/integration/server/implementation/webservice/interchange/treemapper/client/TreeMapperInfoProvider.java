/*
 * Declares the remote tree mapper operations. Three return a Jtr string, built for a structure
 * file, for a combined request and response, or for a web service method. The rest load source
 * data, run three kinds of tests with DebuggingParameters, stop a debugging session by id, and
 * download a data file. Every method takes the caller's user and password first.
 */
package org.alrania.integration.server.implementation.webservice.interchange.treemapper.client;

/**
 * Port of the integration server's TreeMapperInfoProvider web service (Axis 1.4 client).
 */
public interface TreeMapperInfoProvider extends java.rmi.Remote {

    String getJtrForStructureFile(String user, String password, String structureGuid, String fileName, boolean isTarget) throws java.rmi.RemoteException;

    String getJtrForCombinedRequestAndResponse(String user, String password, String combinedDataGuid, String requestDataPath, String responseDataPath, String webServiceCallGuid, boolean isTarget) throws java.rmi.RemoteException;

    String getJtrForWS(String user, String password, WebServiceMethodData methodData) throws java.rmi.RemoteException;

    WsLoadSourceResult loadSourceData(String user, String password, WsLoadSourceDataInput input) throws java.rmi.RemoteException;

    /**
     * Returns nothing, and the port passes a null return class for it.
     */
    void stop(String user, String password, String debuggingSessionId) throws java.rmi.RemoteException;

    WsTestResult testExpression(String user, String password, String dataElements, String expression, DebuggingParameters debuggingParameters) throws java.rmi.RemoteException;

    WsTestOperationResult testOperation(String user, String password, String operationGuid, String transformationGuid, DebuggingParameters debuggingParameters) throws java.rmi.RemoteException;

    WsTestTransformationResult testTransformation(String user, String password, String transformationGuid, String sourceGuid, String sourceData, DebuggingParameters debuggingParameters) throws java.rmi.RemoteException;

    WsDataFile downloadDataFile(String user, String password, String fileGuid, String transformationGuid, String operationGuid, WsDataFileIdentifier identifier) throws java.rmi.RemoteException;
}
