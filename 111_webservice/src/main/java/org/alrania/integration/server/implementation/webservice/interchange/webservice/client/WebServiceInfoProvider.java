/*
 * Declares the remote calls of the WSDL info service. Every method takes user and password as its
 * first two arguments, so the credentials travel with each call. Any transport or remote failure
 * surfaces as java.rmi.RemoteException.
 */
package org.alrania.integration.server.implementation.webservice.interchange.webservice.client;

/**
 * Port of the integration server's WebServiceInfoProvider web service (Axis 1.4 client).
 */
public interface WebServiceInfoProvider extends java.rmi.Remote {

    CWsdlFileUploadResult uploadWsdl(String user, String password, CWsdlFile wsdlFile, CWsdlFile dependencyType) throws java.rmi.RemoteException;

    String[] deleteWsdl(String user, String password, CWsdlFile wsdlFile, boolean deleteDependentFiles) throws java.rmi.RemoteException;

    CWsdlFiles getWsdlFiles(String user, String password) throws java.rmi.RemoteException;

    WebServiceJtr getInputAndOutputJTR(String user, String password, WebServiceOperationData operationData) throws java.rmi.RemoteException;

    SoapSchemaGenerationResult generateSoapSchema(String user, String password, WebServiceOperationData operationData, String schemaName, String folderName, boolean isRequest, boolean overwrite) throws java.rmi.RemoteException;
}
