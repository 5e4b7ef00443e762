/*
 * Builds client ports for the operation profiler web service. The stored endpoint address feeds
 * the no-argument getter, while the URL overload builds the Port directly. The Port forwards
 * runProfiler to the call method of its AxisPortStub base.
 */
package org.alrania.integration.server.implementation.webservice.operation.profiling.client;

/**
 * Axis 1.4 locator of the integration server's WsOperationProfiler web service; its port calls the server
 * at the endpoint address that is set.
 */
public class WsOperationProfilerServiceLocator extends org.apache.axis.client.Service {

    private static final String NAMESPACE = "urn:org.alrania.integration.server.implementation.webservice.operation.profiling.WsOperationProfiler";

    private String konga_operation_profilerAddress;

    public String getkonga_operation_profilerAddress() {
        return konga_operation_profilerAddress;
    }

    public void setkonga_operation_profilerEndpointAddress(String address) {
        konga_operation_profilerAddress = address;
    }

    public WsOperationProfiler getkonga_operation_profiler() throws javax.xml.rpc.ServiceException {
        return getkonga_operation_profiler(org.alrania.integration.server.implementation.webservice.AxisPortStub.endpoint(konga_operation_profilerAddress));
    }

    public WsOperationProfiler getkonga_operation_profiler(java.net.URL portAddress) throws javax.xml.rpc.ServiceException {
        Port port = new Port(portAddress, this);
        port.setPortName("konga_operation_profiler");
        return port;
    }

    private static final class Port extends org.alrania.integration.server.implementation.webservice.AxisPortStub implements WsOperationProfiler {

        Port(java.net.URL endpoint, javax.xml.rpc.Service service) {
            // Only WsProfilingResult is registered, with no list wrapper, because runProfiler
            // returns a bare array of it.
            super(endpoint, service, NAMESPACE, WsProfilingResult.class);
        }

        public WsProfilingResult[] runProfiler(String user, String password, String operationGuid) throws java.rmi.RemoteException {
            // Passing WsProfilingResult[].class as the result class makes call return the array
            // itself; the names, types and values stay in the same order.
            return call(WsProfilingResult[].class, "runProfiler", new String[] {"user", "password", "operationGuid"}, new Class<?>[] {String.class, String.class, String.class}, user, password, operationGuid);
        }
    }
}
