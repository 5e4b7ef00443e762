/*
 * Creates client ports for the license service. The setter stores the address, and the no-argument
 * getter turns it into a URL through AxisPortStub.endpoint. Each port forwards its three calls to
 * AxisPortStub.call with the parameter names and types the service expects.
 */
package com.alrania.integration.server.implementation.webservice.license.client;

/**
 * Axis 1.4 locator of the integration server's WsLicenseService web service; its port calls the server
 * at the endpoint address that is set.
 */
public class WsLicenseServiceServiceLocator extends org.apache.axis.client.Service {

    /**
     * XML namespace given to every port; WsKeyValue's type description uses the same text.
     */
    private static final String NAMESPACE = "urn:com.alrania.integration.server.implementation.webservice.license.WsLicenseService";

    /**
     * Set it before calling the no-argument getter, which reads it.
     */
    private String konga_licenseserviceAddress;

    public String getkonga_licenseserviceAddress() {
        return konga_licenseserviceAddress;
    }

    public void setkonga_licenseserviceEndpointAddress(String address) {
        konga_licenseserviceAddress = address;
    }

    public WsLicenseService getkonga_licenseservice() throws javax.xml.rpc.ServiceException {
        return getkonga_licenseservice(org.alrania.integration.server.implementation.webservice.AxisPortStub.endpoint(konga_licenseserviceAddress));
    }

    public WsLicenseService getkonga_licenseservice(java.net.URL portAddress) throws javax.xml.rpc.ServiceException {
        // Every call makes a new Port bound to this locator; ports are not cached.
        Port port = new Port(portAddress, this);
        port.setPortName("konga_licenseservice");
        return port;
    }

    private static final class Port extends org.alrania.integration.server.implementation.webservice.AxisPortStub implements WsLicenseService {

        Port(java.net.URL endpoint, javax.xml.rpc.Service service) {
            // WsKeyValue is the only bean class the calls send or receive, so it is the only one
            // registered.
            super(endpoint, service, NAMESPACE, WsKeyValue.class);
        }

        public WsKeyValue[] getLicenseKeyGenerationInfo(String user, String password) throws java.rmi.RemoteException {
            // The name list, type list and argument values must stay in the same order; changing
            // one without the others mismatches the call.
            return call(WsKeyValue[].class, "getLicenseKeyGenerationInfo", new String[] {"user", "password"}, new Class<?>[] {String.class, String.class}, user, password);
        }

        public WsKeyValue[] getLicenseAgreement(String user, String password, String quote) throws java.rmi.RemoteException {
            // The agreement and activation calls differ only in operation name, sending the same
            // three strings.
            return call(WsKeyValue[].class, "getLicenseAgreement", new String[] {"user", "password", "quote"}, new Class<?>[] {String.class, String.class, String.class}, user, password, quote);
        }

        public WsKeyValue[] activateLicense(String user, String password, String quote) throws java.rmi.RemoteException {
            return call(WsKeyValue[].class, "activateLicense", new String[] {"user", "password", "quote"}, new Class<?>[] {String.class, String.class, String.class}, user, password, quote);
        }
    }
}
