/*
 * Builds client ports for the OdbcInfoProvider service in the same way as the other locators. An
 * endpoint address string is stored, turned into a URL by AxisPortStub.endpoint, and wrapped in a
 * new Port named konga_odbc_infoprovider. The Port maps each OdbcInfoProvider method onto the
 * inherited call, naming the operation and listing parameter names, types and values by position.
 */
package org.alrania.integration.server.implementation.webservice.interchange.db.client;

/**
 * Axis 1.4 locator of the integration server's OdbcInfoProvider web service; its port calls the server
 * at the endpoint address that is set.
 */
public class OdbcInfoProviderServiceLocator extends org.apache.axis.client.Service {

    private static final String NAMESPACE = "urn:org.alrania.integration.server.implementation.webservice.interchange.db.OdbcInfoProvider";

    /**
     * Null until setkonga_odbc_infoproviderEndpointAddress is called.
     */
    private String konga_odbc_infoproviderAddress;

    public String getkonga_odbc_infoproviderAddress() {
        return konga_odbc_infoproviderAddress;
    }

    public void setkonga_odbc_infoproviderEndpointAddress(String address) {
        konga_odbc_infoproviderAddress = address;
    }

    /**
     * Uses whatever address was last set on this locator.
     */
    public OdbcInfoProvider getkonga_odbc_infoprovider() throws javax.xml.rpc.ServiceException {
        return getkonga_odbc_infoprovider(org.alrania.integration.server.implementation.webservice.AxisPortStub.endpoint(konga_odbc_infoproviderAddress));
    }

    /**
     * Returns a new Port each time; the locator itself keeps no reference to it.
     */
    public OdbcInfoProvider getkonga_odbc_infoprovider(java.net.URL portAddress) throws javax.xml.rpc.ServiceException {
        Port port = new Port(portAddress, this);
        port.setPortName("konga_odbc_infoprovider");
        return port;
    }

    private static final class Port extends org.alrania.integration.server.implementation.webservice.AxisPortStub implements OdbcInfoProvider {

        Port(java.net.URL endpoint, javax.xml.rpc.Service service) {
            // Passes the same twelve bean classes as the JDBC port, including WsConnectionParams
            // and the WsJdbc beans that no ODBC method takes or returns directly.
            super(endpoint, service, NAMESPACE, WsConnectionParams.class, WsJdbcBeginEndQuote.class, WsJdbcDriverDescriptor.class, WsJdbcDriverInfo.class, WsJdbcDatabaseColumn.class, WsJdbcDatabaseObject.class, WsJdbcDatabaseInfo.class, WsOdbcDriverDescriptor.class, WsDatabaseDriverInfo.class, WsDatabaseColumn.class, WsDatabaseObject.class, WsDatabaseInfo.class);
        }

        public WsDatabaseDriverInfo getDrivers(String user, String password) throws java.rmi.RemoteException {
            // Returns WsDatabaseDriverInfo, whose returnedDrivers array holds
            // WsOdbcDriverDescriptor entries.
            return call(WsDatabaseDriverInfo.class, "getDrivers", new String[] {"user", "password"}, new Class<?>[] {String.class, String.class}, user, password);
        }

        public WsDatabaseInfo getDatabaseObjects(String user, String password, String driverName, String connectionString, String sourceGuid, String targetGuid, String[] objectTypes, String namePattern) throws java.rmi.RemoteException {
            // driverName comes third and connectionString fourth in all three lists; the lists are
            // matched by position, so swapping the two in only one list pairs each value with the
            // other's name and type.
            return call(WsDatabaseInfo.class, "getDatabaseObjects", new String[] {"user", "password", "driverName", "connectionString", "sourceGuid", "targetGuid", "objectTypes", "namePattern"}, new Class<?>[] {String.class, String.class, String.class, String.class, String.class, String.class, String[].class, String.class}, user, password, driverName, connectionString, sourceGuid, targetGuid, objectTypes, namePattern);
        }

        public WsDatabaseInfo getTableInfo(String user, String password, String driverName, String connectionString, String sourceGuid, String targetGuid, WsDatabaseObject[] tables) throws java.rmi.RemoteException {
            // Seven parameters; tables is described as WsDatabaseObject[].class, the element type
            // that WsDatabaseInfo.getDbInfo returns.
            return call(WsDatabaseInfo.class, "getTableInfo", new String[] {"user", "password", "driverName", "connectionString", "sourceGuid", "targetGuid", "tables"}, new Class<?>[] {String.class, String.class, String.class, String.class, String.class, String.class, WsDatabaseObject[].class}, user, password, driverName, connectionString, sourceGuid, targetGuid, tables);
        }
    }
}
