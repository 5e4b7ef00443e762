/*
 * Declares the three remote operations of XmlInfoProvider, each taking user and password first,
 * which the Port inside XmlInfoProviderServiceLocator implements.
 */
package org.alrania.integration.server.implementation.webservice.interchange.xml.client;

/**
 * Port of the integration server's XmlInfoProvider web service (Axis 1.4 client).
 */
public interface XmlInfoProvider extends java.rmi.Remote {

    CXmlStructureFile[] getXmlStructureFiles(String user, String password) throws java.rmi.RemoteException;

    String[] getPossibleRootNames(String user, String password, CXmlStructureFile structureFile) throws java.rmi.RemoteException;

    CXmlStructureFileUploadResult uploadStructureFile(String user, String password, CXmlStructureFile structureFile, CXmlStructureFile dependencyType) throws java.rmi.RemoteException;
}
