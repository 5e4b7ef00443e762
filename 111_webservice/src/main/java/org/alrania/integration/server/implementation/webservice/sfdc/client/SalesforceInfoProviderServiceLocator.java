/*
 * Builds SalesforceInfoProvider ports from a stored address or from a given URL. Every port method
 * is forwarded to the inherited call with the operation name and aligned parameter names, types
 * and values. The locator holds only the address string, and every request creates and names a new
 * Port. The port constructor lists fifteen bean classes, including ones that appear in no
 * signature, such as WsPicklistEntry and WsQueryRecord.
 */
package org.alrania.integration.server.implementation.webservice.sfdc.client;

/**
 * Axis 1.4 locator of the integration server's SalesforceInfoProvider web service; its port calls the server
 * at the endpoint address that is set.
 */
public class SalesforceInfoProviderServiceLocator extends org.apache.axis.client.Service {

    private static final String NAMESPACE = "urn:org.alrania.integration.server.implementation.webservice.sfdc.SalesforceInfoProvider";

    /**
     * Null until the setter runs. A port created earlier keeps the URL it was built with.
     */
    private String konga_salesforce_infoproviderAddress;

    public String getkonga_salesforce_infoproviderAddress() {
        return konga_salesforce_infoproviderAddress;
    }

    public void setkonga_salesforce_infoproviderEndpointAddress(String address) {
        konga_salesforce_infoproviderAddress = address;
    }

    /**
     * Converts the stored address through AxisPortStub.endpoint, then delegates to the URL
     * overload.
     */
    public SalesforceInfoProvider getkonga_salesforce_infoprovider() throws javax.xml.rpc.ServiceException {
        return getkonga_salesforce_infoprovider(org.alrania.integration.server.implementation.webservice.AxisPortStub.endpoint(konga_salesforce_infoproviderAddress));
    }

    /**
     * Returns a new Port each time, named konga_salesforce_infoprovider. Every port from one
     * locator shares this locator as its service.
     */
    public SalesforceInfoProvider getkonga_salesforce_infoprovider(java.net.URL portAddress) throws javax.xml.rpc.ServiceException {
        Port port = new Port(portAddress, this);
        port.setPortName("konga_salesforce_infoprovider");
        return port;
    }

    private static final class Port extends org.alrania.integration.server.implementation.webservice.AxisPortStub implements SalesforceInfoProvider {

        Port(java.net.URL endpoint, javax.xml.rpc.Service service) {
            // The list covers the beans in the signatures below as well as those named only here,
            // such as WsSalesforceError, WsSObjectField and WsQueryField.
            super(endpoint, service, NAMESPACE, WsCredentials.class, WsOrgIdentifier.class, WsSalesforceError.class, WsSessionData.class, WsLoginResult.class, WsPicklistEntry.class, WsSObjectField.class, WsSObjectChild.class, WsSObjectParent.class, WsSObjectSchema.class, WsDescribeObjectsResult.class, WsSerializedObjectList.class, WsQueryField.class, WsQueryRecord.class, WsQueryResult.class);
        }

        public WsLoginResult openConnection(WsCredentials credentials, WsOrgIdentifier orgIdentifier) throws java.rmi.RemoteException {
            // The only operation without WsSessionData; it takes a WsOrgIdentifier in its place.
            return call(WsLoginResult.class, "openConnection", new String[] {"credentials", "orgIdentifier"}, new Class<?>[] {WsCredentials.class, WsOrgIdentifier.class}, credentials, orgIdentifier);
        }

        public WsDescribeObjectsResult listAllObjects(WsCredentials credentials, WsSessionData sessionData) throws java.rmi.RemoteException {
            return call(WsDescribeObjectsResult.class, "listAllObjects", new String[] {"credentials", "sessionData"}, new Class<?>[] {WsCredentials.class, WsSessionData.class}, credentials, sessionData);
        }

        public WsSerializedObjectList listAllObjects2(WsCredentials credentials, WsSessionData sessionData) throws java.rmi.RemoteException {
            return call(WsSerializedObjectList.class, "listAllObjects2", new String[] {"credentials", "sessionData"}, new Class<?>[] {WsCredentials.class, WsSessionData.class}, credentials, sessionData);
        }

        public WsDescribeObjectsResult describeObject(WsCredentials credentials, WsSessionData sessionData, String objectName) throws java.rmi.RemoteException {
            return call(WsDescribeObjectsResult.class, "describeObject", new String[] {"credentials", "sessionData", "objectName"}, new Class<?>[] {WsCredentials.class, WsSessionData.class, String.class}, credentials, sessionData, objectName);
        }

        public WsDescribeObjectsResult describeObjects(WsCredentials credentials, WsSessionData sessionData, String[] objectNames) throws java.rmi.RemoteException {
            // objectNames is declared String[].class, so the whole array is one argument, whereas
            // describeObject sends a single String objectName.
            return call(WsDescribeObjectsResult.class, "describeObjects", new String[] {"credentials", "sessionData", "objectNames"}, new Class<?>[] {WsCredentials.class, WsSessionData.class, String[].class}, credentials, sessionData, objectNames);
        }

        public WsQueryResult query(WsCredentials credentials, WsSessionData sessionData, String soql) throws java.rmi.RemoteException {
            // Sends the soql string unchanged under the parameter name soql and asks for a
            // WsQueryResult.
            return call(WsQueryResult.class, "query", new String[] {"credentials", "sessionData", "soql"}, new Class<?>[] {WsCredentials.class, WsSessionData.class, String.class}, credentials, sessionData, soql);
        }

        public WsQueryResult queryAll(WsCredentials credentials, WsSessionData sessionData, String soql) throws java.rmi.RemoteException {
            // Identical in shape to query and differs only in the operation name passed to call.
            return call(WsQueryResult.class, "queryAll", new String[] {"credentials", "sessionData", "soql"}, new Class<?>[] {WsCredentials.class, WsSessionData.class, String.class}, credentials, sessionData, soql);
        }
    }
}
