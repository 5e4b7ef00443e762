/*
 * Builds client ports for the JdbcInfoProvider service. The caller stores an endpoint address,
 * then the no-argument getter turns it into a URL through AxisPortStub.endpoint and hands it to
 * the URL overload, which creates a new Port named konga_jdbc_infoprovider. Each Port method
 * passes the expected result class, its operation name, parameter names, parameter types and
 * values to the inherited call and returns what that call yields.
 */
package org.alrania.integration.server.implementation.webservice.interchange.db.client;

/**
 * Axis 1.4 locator of the integration server's JdbcInfoProvider web service; its port calls the server
 * at the endpoint address that is set.
 */
public class JdbcInfoProviderServiceLocator extends org.apache.axis.client.Service {

    private static final String NAMESPACE = "urn:org.alrania.integration.server.implementation.webservice.interchange.db.JdbcInfoProvider";

    /**
     * Null until the setter with the EndpointAddress suffix runs; nothing else in this class
     * assigns it.
     */
    private String konga_jdbc_infoproviderAddress;

    public String getkonga_jdbc_infoproviderAddress() {
        return konga_jdbc_infoproviderAddress;
    }

    public void setkonga_jdbc_infoproviderEndpointAddress(String address) {
        konga_jdbc_infoproviderAddress = address;
    }

    public JdbcInfoProvider getkonga_jdbc_infoprovider() throws javax.xml.rpc.ServiceException {
        return getkonga_jdbc_infoprovider(org.alrania.integration.server.implementation.webservice.AxisPortStub.endpoint(konga_jdbc_infoproviderAddress));
    }

    /**
     * Every call builds a new Port tied to this locator; no port is cached or reused.
     */
    public JdbcInfoProvider getkonga_jdbc_infoprovider(java.net.URL portAddress) throws javax.xml.rpc.ServiceException {
        Port port = new Port(portAddress, this);
        port.setPortName("konga_jdbc_infoprovider");
        return port;
    }

    private static final class Port extends org.alrania.integration.server.implementation.webservice.AxisPortStub implements JdbcInfoProvider {

        Port(java.net.URL endpoint, javax.xml.rpc.Service service) {
            // Hands the superclass all twelve bean classes of this package, the same list the
            // OdbcInfoProviderServiceLocator port uses, including the WsDatabase and WsOdbc beans
            // that no method of this interface takes or returns directly.
            super(endpoint, service, NAMESPACE, WsConnectionParams.class, WsJdbcBeginEndQuote.class, WsJdbcDriverDescriptor.class, WsJdbcDriverInfo.class, WsJdbcDatabaseColumn.class, WsJdbcDatabaseObject.class, WsJdbcDatabaseInfo.class, WsOdbcDriverDescriptor.class, WsDatabaseDriverInfo.class, WsDatabaseColumn.class, WsDatabaseObject.class, WsDatabaseInfo.class);
        }

        public WsJdbcDriverInfo getDrivers(String user, String password) throws java.rmi.RemoteException {
            // Only the two login strings travel with getDrivers; no connection parameters are
            // sent.
            return call(WsJdbcDriverInfo.class, "getDrivers", new String[] {"user", "password"}, new Class<?>[] {String.class, String.class}, user, password);
        }

        public WsJdbcDatabaseInfo getDatabaseObjects(String user, String password, WsConnectionParams connectionParams, String driverName, String sourceGuid, String targetGuid, String[] objectTypes, String namePattern) throws java.rmi.RemoteException {
            // Eight names, eight types and eight values in the same order; objectTypes is
            // described as String[].class, and this port passes null arrays or strings to the call
            // without checking them.
            return call(WsJdbcDatabaseInfo.class, "getDatabaseObjects", new String[] {"user", "password", "connectionParams", "driverName", "sourceGuid", "targetGuid", "objectTypes", "namePattern"}, new Class<?>[] {String.class, String.class, WsConnectionParams.class, String.class, String.class, String.class, String[].class, String.class}, user, password, connectionParams, driverName, sourceGuid, targetGuid, objectTypes, namePattern);
        }

        public WsJdbcDatabaseInfo getTableInfo(String user, String password, WsConnectionParams connectionParams, String driverName, WsJdbcBeginEndQuote quotes, String sourceGuid, String targetGuid, WsJdbcDatabaseObject[] tables) throws java.rmi.RemoteException {
            // quotes sits fifth, between driverName and sourceGuid, in all three lists; the tables
            // array is described as WsJdbcDatabaseObject[].class.
            return call(WsJdbcDatabaseInfo.class, "getTableInfo", new String[] {"user", "password", "connectionParams", "driverName", "quotes", "sourceGuid", "targetGuid", "tables"}, new Class<?>[] {String.class, String.class, WsConnectionParams.class, String.class, WsJdbcBeginEndQuote.class, String.class, String.class, WsJdbcDatabaseObject[].class}, user, password, connectionParams, driverName, quotes, sourceGuid, targetGuid, tables);
        }

        public WsJdbcBeginEndQuote testConnection(String user, String password, WsConnectionParams connectionParams, String driverName, String sourceGuid, String targetGuid) throws java.rmi.RemoteException {
            // Returns the begin and end quote pair as a WsJdbcBeginEndQuote, the type getTableInfo
            // accepts as quotes.
            return call(WsJdbcBeginEndQuote.class, "testConnection", new String[] {"user", "password", "connectionParams", "driverName", "sourceGuid", "targetGuid"}, new Class<?>[] {String.class, String.class, WsConnectionParams.class, String.class, String.class, String.class}, user, password, connectionParams, driverName, sourceGuid, targetGuid);
        }
    }
}
