/*
 * Stand-in for the integration server (see IntegrationServerStandIn): its konga_odbc_infoprovider
 * service. Not the real server.
 */
package org.alrania.stubs.integrationserver;

import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.alrania.integration.server.implementation.webservice.interchange.db.client.OdbcInfoProvider;
import org.alrania.integration.server.implementation.webservice.interchange.db.client.WsDatabaseColumn;
import org.alrania.integration.server.implementation.webservice.interchange.db.client.WsDatabaseDriverInfo;
import org.alrania.integration.server.implementation.webservice.interchange.db.client.WsDatabaseInfo;
import org.alrania.integration.server.implementation.webservice.interchange.db.client.WsDatabaseObject;
import org.alrania.integration.server.implementation.webservice.interchange.db.client.WsOdbcDriverDescriptor;

/**
 * The ODBC drivers of the server: the JDBC databases of {@link Databases} under their ODBC driver
 * names, reached through the ODBC connection string a call sends.
 */
public final class OdbcInfoProviderEndpoint extends Endpoint implements OdbcInfoProvider {

    public OdbcInfoProviderEndpoint() {
        super("konga_odbc_infoprovider",
                "urn:org.alrania.integration.server.implementation.webservice.interchange.db.OdbcInfoProvider",
                JdbcInfoProviderEndpoint.BEANS);
    }

    @Override
    public WsDatabaseDriverInfo getDrivers(String user, String password) throws RemoteException {
        authenticate(user, password);
        List<WsOdbcDriverDescriptor> drivers = new ArrayList<WsOdbcDriverDescriptor>();
        for (String[] driver : Databases.DRIVERS) {
            WsOdbcDriverDescriptor descriptor = new WsOdbcDriverDescriptor();
            descriptor.setName(driver[4]);
            descriptor.setQuoteBegin(driver[3]);
            descriptor.setQuoteEnd(driver[3]);
            drivers.add(descriptor);
        }
        WsDatabaseDriverInfo info = new WsDatabaseDriverInfo();
        info.setReturnedDrivers(drivers.toArray(new WsOdbcDriverDescriptor[drivers.size()]));
        return info;
    }

    @Override
    public WsDatabaseInfo getDatabaseObjects(String user, String password, String driverName, String connectionString,
            String sourceGuid, String targetGuid, String[] objectTypes, String namePattern) throws RemoteException {
        authenticate(user, password);
        Connection connection = Databases.connectOdbc(driverName, connectionString);
        try {
            return info(connection, Databases.objects(connection, objectTypes, namePattern));
        } catch (SQLException e) {
            throw new RemoteException(String.format("Failed to read the database objects: %s", e.getMessage()));
        } finally {
            Databases.close(connection);
        }
    }

    @Override
    public WsDatabaseInfo getTableInfo(String user, String password, String driverName, String connectionString,
            String sourceGuid, String targetGuid, WsDatabaseObject[] tables) throws RemoteException {
        authenticate(user, password);
        Connection connection = Databases.connectOdbc(driverName, connectionString);
        try {
            List<Databases.DbObject> objects = new ArrayList<Databases.DbObject>();
            for (WsDatabaseObject table : tables == null ? new WsDatabaseObject[0] : tables) {
                Databases.DbObject object = Databases.table(connection, table.getSchemaName(), table.getObjectName());
                if (object == null) {
                    throw new RemoteException(String.format("No table or view named %s", table.getObjectName()));
                }
                objects.add(object);
            }
            return info(connection, objects);
        } catch (SQLException e) {
            throw new RemoteException(String.format("Failed to read the table information: %s", e.getMessage()));
        } finally {
            Databases.close(connection);
        }
    }

    /** The objects with their types as ODBC names them ("TABLE", "VIEW", "SYSTEM TABLE"). */
    private static WsDatabaseInfo info(Connection connection, List<Databases.DbObject> objects) throws SQLException {
        List<WsDatabaseObject> wsObjects = new ArrayList<WsDatabaseObject>();
        for (Databases.DbObject object : objects) {
            List<WsDatabaseColumn> columns = new ArrayList<WsDatabaseColumn>();
            for (Databases.Column c : object.columns) {
                WsDatabaseColumn column = new WsDatabaseColumn();
                column.setName(c.name);
                column.setType(c.type);
                column.setSqlType(c.sqlType);
                column.setCharacterSize(c.size);
                column.setDecimalDigits(c.decimalDigits);
                column.setDefaultValue(c.defaultValue);
                column.setIsNullable(c.nullable);
                column.setIsPrimaryKey(c.primaryKey);
                columns.add(column);
            }
            WsDatabaseObject wsObject = new WsDatabaseObject();
            wsObject.setObjectType(object.type);
            wsObject.setObjectName(object.name);
            wsObject.setSchemaName(object.schema);
            wsObject.setColumns(columns.toArray(new WsDatabaseColumn[columns.size()]));
            wsObjects.add(wsObject);
        }
        String quote = Databases.quote(connection);
        WsDatabaseInfo info = new WsDatabaseInfo();
        info.setQuoteBegin(quote);
        info.setQuoteEnd(quote);
        info.setDbInfo(wsObjects.toArray(new WsDatabaseObject[wsObjects.size()]));
        return info;
    }
}
