/*
 * Creates client ports for the JobControl service. A caller stores the endpoint address with the
 * setter and then asks for a port. The no-argument getter turns the stored address into a URL
 * through AxisPortStub.endpoint and hands it to the URL overload, which builds a new Port bound to
 * this locator and names it. Each Port method forwards to AxisPortStub.call with the operation
 * name and matching arrays of parameter names, types and values.
 */
package org.alrania.integration.server.implementation.webservice.interchange.jobcontrol.client;

/**
 * Axis 1.4 locator of the integration server's JobControl web service; its port calls the server
 * at the endpoint address that is set.
 */
public class JobControlServiceLocator extends org.apache.axis.client.Service {

    private static final String NAMESPACE = "urn:org.alrania.integration.server.implementation.webservice.interchange.jobcontrol.JobControl";

    /**
     * Read only when the no-argument getter runs, so it must be set before that call; ports
     * created earlier keep the URL they were built with.
     */
    private String konga_jobcontrolAddress;

    public String getkonga_jobcontrolAddress() {
        return konga_jobcontrolAddress;
    }

    public void setkonga_jobcontrolEndpointAddress(String address) {
        konga_jobcontrolAddress = address;
    }

    public JobControl getkonga_jobcontrol() throws javax.xml.rpc.ServiceException {
        return getkonga_jobcontrol(org.alrania.integration.server.implementation.webservice.AxisPortStub.endpoint(konga_jobcontrolAddress));
    }

    public JobControl getkonga_jobcontrol(java.net.URL portAddress) throws javax.xml.rpc.ServiceException {
        // Nothing is cached here, so every call returns a new Port object.
        Port port = new Port(portAddress, this);
        port.setPortName("konga_jobcontrol");
        return port;
    }

    private static final class Port extends org.alrania.integration.server.implementation.webservice.AxisPortStub implements JobControl {

        Port(java.net.URL endpoint, javax.xml.rpc.Service service) {
            super(endpoint, service, NAMESPACE, RunOperationResult.class);
        }

        public RunOperationResult runOperationInstanceMD5Password(String user, String password, String operationGuid) throws java.rmi.RemoteException {
            return call(RunOperationResult.class, "runOperationInstanceMD5Password", new String[] {"user", "password", "operationGuid"}, new Class<?>[] {String.class, String.class, String.class}, user, password, operationGuid);
        }

        public RunOperationResult runOperationWithSourceData(String user, String password, String operationGuid, String sourceData) throws java.rmi.RemoteException {
            return call(RunOperationResult.class, "runOperationWithSourceData", new String[] {"user", "password", "operationGuid", "sourceData"}, new Class<?>[] {String.class, String.class, String.class, String.class}, user, password, operationGuid, sourceData);
        }
    }
}
