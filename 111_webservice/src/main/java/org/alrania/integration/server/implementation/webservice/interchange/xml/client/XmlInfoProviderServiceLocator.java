/*
 * Hands out XmlInfoProvider ports built from a stored address or from a given URL. Each port
 * method relays to AxisPortStub.call with the operation name and aligned parameter names, types
 * and values. A new Port is made on every request and is named konga_xml_infoprovider after
 * construction.
 */
package org.alrania.integration.server.implementation.webservice.interchange.xml.client;

/**
 * Axis 1.4 locator of the integration server's XmlInfoProvider web service; its port calls the server
 * at the endpoint address that is set.
 */
public class XmlInfoProviderServiceLocator extends org.apache.axis.client.Service {

    private static final String NAMESPACE = "urn:org.alrania.integration.server.implementation.webservice.interchange.xml.XmlInfoProvider";

    /**
     * Null until setkonga_xml_infoproviderEndpointAddress runs. It is read again on each
     * no-argument port request, so the setter must come first.
     */
    private String konga_xml_infoproviderAddress;

    public String getkonga_xml_infoproviderAddress() {
        return konga_xml_infoproviderAddress;
    }

    public void setkonga_xml_infoproviderEndpointAddress(String address) {
        konga_xml_infoproviderAddress = address;
    }

    /**
     * Routes the stored address through AxisPortStub.endpoint to get a URL, then passes it to the
     * URL overload.
     */
    public XmlInfoProvider getkonga_xml_infoprovider() throws javax.xml.rpc.ServiceException {
        return getkonga_xml_infoprovider(org.alrania.integration.server.implementation.webservice.AxisPortStub.endpoint(konga_xml_infoproviderAddress));
    }

    public XmlInfoProvider getkonga_xml_infoprovider(java.net.URL portAddress) throws javax.xml.rpc.ServiceException {
        Port port = new Port(portAddress, this);
        port.setPortName("konga_xml_infoprovider");
        return port;
    }

    private static final class Port extends org.alrania.integration.server.implementation.webservice.AxisPortStub implements XmlInfoProvider {

        Port(java.net.URL endpoint, javax.xml.rpc.Service service) {
            // Passes only the two XML bean classes; the string array result of
            // getPossibleRootNames uses no bean class.
            super(endpoint, service, NAMESPACE, CXmlStructureFile.class, CXmlStructureFileUploadResult.class);
        }

        public CXmlStructureFile[] getXmlStructureFiles(String user, String password) throws java.rmi.RemoteException {
            return call(CXmlStructureFile[].class, "getXmlStructureFiles", new String[] {"user", "password"}, new Class<?>[] {String.class, String.class}, user, password);
        }

        public String[] getPossibleRootNames(String user, String password, CXmlStructureFile structureFile) throws java.rmi.RemoteException {
            return call(String[].class, "getPossibleRootNames", new String[] {"user", "password", "structureFile"}, new Class<?>[] {String.class, String.class, CXmlStructureFile.class}, user, password, structureFile);
        }

        /**
         * dependencyType is a second CXmlStructureFile. It is declared as CXmlStructureFile.class
         * in the type list, at the position that matches its name.
         */
        public CXmlStructureFileUploadResult uploadStructureFile(String user, String password, CXmlStructureFile structureFile, CXmlStructureFile dependencyType) throws java.rmi.RemoteException {
            return call(CXmlStructureFileUploadResult.class, "uploadStructureFile", new String[] {"user", "password", "structureFile", "dependencyType"}, new Class<?>[] {String.class, String.class, CXmlStructureFile.class, CXmlStructureFile.class}, user, password, structureFile, dependencyType);
        }
    }
}
