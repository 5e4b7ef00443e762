/*
 * Creates client ports for the bulk-load info service. The setter stores the address, and the
 * no-argument getter turns it into a URL through AxisPortStub.endpoint. Each port then forwards
 * its two calls to AxisPortStub.call with the parameter names and types the service expects.
 */
package com.alrania.integration.server.implementation.webservice.bulkloadinfo.client;

/**
 * Axis 1.4 locator of the integration server's BulkLoadInfoProvider web service; its port calls the server
 * at the endpoint address that is set.
 */
public class BulkLoadInfoProviderServiceLocator extends org.apache.axis.client.Service {

    /**
     * XML namespace given to every port; the bean classes' type descriptions use the same text.
     */
    private static final String NAMESPACE = "urn:com.alrania.integration.server.implementation.webservice.bulkloadinfo.BulkLoadInfoProvider";

    /**
     * Set it before calling the no-argument getter, which reads it.
     */
    private String konga_bulkload_infoproviderAddress;

    public String getkonga_bulkload_infoproviderAddress() {
        return konga_bulkload_infoproviderAddress;
    }

    public void setkonga_bulkload_infoproviderEndpointAddress(String address) {
        konga_bulkload_infoproviderAddress = address;
    }

    public BulkLoadInfoProvider getkonga_bulkload_infoprovider() throws javax.xml.rpc.ServiceException {
        return getkonga_bulkload_infoprovider(org.alrania.integration.server.implementation.webservice.AxisPortStub.endpoint(konga_bulkload_infoproviderAddress));
    }

    public BulkLoadInfoProvider getkonga_bulkload_infoprovider(java.net.URL portAddress) throws javax.xml.rpc.ServiceException {
        // Every call makes a new Port bound to this locator; ports are not cached.
        Port port = new Port(portAddress, this);
        port.setPortName("konga_bulkload_infoprovider");
        return port;
    }

    private static final class Port extends org.alrania.integration.server.implementation.webservice.AxisPortStub implements BulkLoadInfoProvider {

        Port(java.net.URL endpoint, javax.xml.rpc.Service service) {
            // Lists every bean class the calls send or receive, including WsBatch, which appears
            // only inside WsRecordOfSentBatch.
            super(endpoint, service, NAMESPACE, WsInstanceFilter.class, WsBulkLoadInstanceId.class, WsBulkLoadInstance.class, WsBatch.class, WsRecordOfSentBatch.class);
        }

        public WsBulkLoadInstance[] listInstances(String user, String password, WsInstanceFilter filter) throws java.rmi.RemoteException {
            // The name list, type list and argument values must stay in the same order; changing
            // one without the others mismatches the call.
            return call(WsBulkLoadInstance[].class, "listInstances", new String[] {"user", "password", "filter"}, new Class<?>[] {String.class, String.class, WsInstanceFilter.class}, user, password, filter);
        }

        public WsRecordOfSentBatch[] listBatches(String user, String password, WsBulkLoadInstanceId instanceId) throws java.rmi.RemoteException {
            return call(WsRecordOfSentBatch[].class, "listBatches", new String[] {"user", "password", "instanceId"}, new Class<?>[] {String.class, String.class, WsBulkLoadInstanceId.class}, user, password, instanceId);
        }
    }
}
