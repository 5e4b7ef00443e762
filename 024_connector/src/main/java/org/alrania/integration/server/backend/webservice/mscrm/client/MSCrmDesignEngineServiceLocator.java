/*
 * Builds client ports for the MSCrmDesignEngine service. The endpoint address is stored first; the
 * no-argument getter turns it into a URL through AxisPortStub.endpoint, and the URL getter wraps
 * that URL in a new Port. Each Port method forwards one remote operation to the inherited call,
 * naming its parameters and their types so the request lines up with the operation. Every
 * operation sends alraniaUser and alraniaMd5Pwd as separate parameters ahead of the
 * WsEndpointParameters bean.
 */
package org.alrania.integration.server.backend.webservice.mscrm.client;

/**
 * Axis 1.4 locator of the integration server's MSCrmDesignEngine web service; its port calls the server
 * at the endpoint address that is set.
 */
public class MSCrmDesignEngineServiceLocator extends org.apache.axis.client.Service {

    /**
     * The beans of this package pass this same namespace string to AxisPortStub.typeDesc, and the
     * Port hands it to its superclass, so keep the copies in step.
     */
    private static final String NAMESPACE = "urn:org.alrania.integration.server.backend.webservice.mscrm.MSCrmDesignEngine";

    private String konga_mscrmdesign_engineAddress;

    public String getkonga_mscrmdesign_engineAddress() {
        return konga_mscrmdesign_engineAddress;
    }

    public void setkonga_mscrmdesign_engineEndpointAddress(String address) {
        konga_mscrmdesign_engineAddress = address;
    }

    /**
     * Reads the stored address at call time, so setkonga_mscrmdesign_engineEndpointAddress must
     * run first. Before that the field is null, and null is what reaches AxisPortStub.endpoint.
     */
    public MSCrmDesignEngine getkonga_mscrmdesign_engine() throws javax.xml.rpc.ServiceException {
        return getkonga_mscrmdesign_engine(org.alrania.integration.server.implementation.webservice.AxisPortStub.endpoint(konga_mscrmdesign_engineAddress));
    }

    /**
     * Returns a fresh Port on every call, bound to this locator as its service and named with the
     * same string the getters use.
     */
    public MSCrmDesignEngine getkonga_mscrmdesign_engine(java.net.URL portAddress) throws javax.xml.rpc.ServiceException {
        Port port = new Port(portAddress, this);
        port.setPortName("konga_mscrmdesign_engine");
        return port;
    }

    private static final class Port extends org.alrania.integration.server.implementation.webservice.AxisPortStub implements MSCrmDesignEngine {

        Port(java.net.URL endpoint, javax.xml.rpc.Service service) {
            // Lists every bean class the operations send or receive, nested ones included.
            // WsFetchXml appears only inside WsSavedQueries, and WsSchema only inside
            // WsQueryResponseSchema.
            super(endpoint, service, NAMESPACE, WsStatus.class, WsNameValuePair.class, WsEndpointParameters.class, WsMetaData.class, WsFetchXml.class, WsSavedQueries.class, WsSchema.class, WsQueryResponseSchema.class);
        }

        public WsMetaData getObjectDescriptions(String alraniaUser, String alraniaMd5Pwd, WsEndpointParameters endpointParameters) throws java.rmi.RemoteException {
            return call(WsMetaData.class, "getObjectDescriptions", new String[] {"alraniaUser", "alraniaMd5Pwd", "endpointParameters"}, new Class<?>[] {String.class, String.class, WsEndpointParameters.class}, alraniaUser, alraniaMd5Pwd, endpointParameters);
        }

        public WsMetaData getDetailedMetaData(String alraniaUser, String alraniaMd5Pwd, WsEndpointParameters endpointParameters, String objectName) throws java.rmi.RemoteException {
            // The names array, the class array and the trailing arguments line up by position;
            // objectName, for example, is the fourth entry in each, so a new parameter means
            // extending all three together.
            return call(WsMetaData.class, "getDetailedMetaData", new String[] {"alraniaUser", "alraniaMd5Pwd", "endpointParameters", "objectName"}, new Class<?>[] {String.class, String.class, WsEndpointParameters.class, String.class}, alraniaUser, alraniaMd5Pwd, endpointParameters, objectName);
        }

        public WsSavedQueries getSavedQueries(String alraniaUser, String alraniaMd5Pwd, WsEndpointParameters endpointParameters, String objectName) throws java.rmi.RemoteException {
            return call(WsSavedQueries.class, "getSavedQueries", new String[] {"alraniaUser", "alraniaMd5Pwd", "endpointParameters", "objectName"}, new Class<?>[] {String.class, String.class, WsEndpointParameters.class, String.class}, alraniaUser, alraniaMd5Pwd, endpointParameters, objectName);
        }

        public WsQueryResponseSchema getQueryResponseSchema(String alraniaUser, String alraniaMd5Pwd, WsEndpointParameters endpointParameters, String queryName) throws java.rmi.RemoteException {
            return call(WsQueryResponseSchema.class, "getQueryResponseSchema", new String[] {"alraniaUser", "alraniaMd5Pwd", "endpointParameters", "queryName"}, new Class<?>[] {String.class, String.class, WsEndpointParameters.class, String.class}, alraniaUser, alraniaMd5Pwd, endpointParameters, queryName);
        }
    }
}
