/*
 * Stand-in for the integration server (see IntegrationServerStandIn): its konga_jdbc_infoprovider
 * service. Not the real server.
 */
package org.alrania.stubs.integrationserver;

import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.alrania.integration.database.driver.ConnectionParams;
import org.alrania.integration.server.implementation.webservice.interchange.db.client.JdbcInfoProvider;
import org.alrania.integration.server.implementation.webservice.interchange.db.client.WsConnectionParams;
import org.alrania.integration.server.implementation.webservice.interchange.db.client.WsDatabaseColumn;
import org.alrania.integration.server.implementation.webservice.interchange.db.client.WsDatabaseDriverInfo;
import org.alrania.integration.server.implementation.webservice.interchange.db.client.WsDatabaseInfo;
import org.alrania.integration.server.implementation.webservice.interchange.db.client.WsDatabaseObject;
import org.alrania.integration.server.implementation.webservice.interchange.db.client.WsJdbcBeginEndQuote;
import org.alrania.integration.server.implementation.webservice.interchange.db.client.WsJdbcDatabaseColumn;
import org.alrania.integration.server.implementation.webservice.interchange.db.client.WsJdbcDatabaseInfo;
import org.alrania.integration.server.implementation.webservice.interchange.db.client.WsJdbcDatabaseObject;
import org.alrania.integration.server.implementation.webservice.interchange.db.client.WsJdbcDriverDescriptor;
import org.alrania.integration.server.implementation.webservice.interchange.db.client.WsJdbcDriverInfo;
import org.alrania.integration.server.implementation.webservice.interchange.db.client.WsOdbcDriverDescriptor;
import org.alrania.util.net.Port;

/**
 * The JDBC drivers of the server and the real metadata of the database a call names, read over
 * JDBC (see {@link Databases}).
 */
public final class JdbcInfoProviderEndpoint extends Endpoint implements JdbcInfoProvider {

    static final String NAMESPACE = "urn:org.alrania.integration.server.implementation.webservice.interchange.db.JdbcInfoProvider";

    /** The bean types of the JDBC and ODBC services, which share their beans. */
    static final Class<?>[] BEANS = {WsConnectionParams.class, WsJdbcBeginEndQuote.class,
        WsJdbcDriverDescriptor.class, WsJdbcDriverInfo.class, WsJdbcDatabaseColumn.class,
        WsJdbcDatabaseObject.class, WsJdbcDatabaseInfo.class, WsOdbcDriverDescriptor.class,
        WsDatabaseDriverInfo.class, WsDatabaseColumn.class, WsDatabaseObject.class, WsDatabaseInfo.class};

    public JdbcInfoProviderEndpoint() {
        super("konga_jdbc_infoprovider", NAMESPACE, BEANS);
    }

    @Override
    public WsJdbcDriverInfo getDrivers(String user, String password) throws RemoteException {
        authenticate(user, password);
        List<WsJdbcDriverDescriptor> drivers = new ArrayList<WsJdbcDriverDescriptor>();
        for (String[] driver : Databases.DRIVERS) {
            WsJdbcDriverDescriptor descriptor = new WsJdbcDriverDescriptor();
            descriptor.setName(driver[0]);
            descriptor.setDriverClass(driver[1]);
            descriptor.setSubprotocol(driver[2]);
            descriptor.setBeginEndQuote(new WsJdbcBeginEndQuote(driver[3], driver[3]));
            drivers.add(descriptor);
        }
        WsJdbcDriverInfo info = new WsJdbcDriverInfo();
        info.setReturnedDrivers(drivers.toArray(new WsJdbcDriverDescriptor[drivers.size()]));
        return info;
    }

    @Override
    public WsJdbcDatabaseInfo getDatabaseObjects(String user, String password, WsConnectionParams connectionParams,
            String driverName, String sourceGuid, String targetGuid, String[] objectTypes, String namePattern)
            throws RemoteException {
        authenticate(user, password);
        Connection connection = Databases.connect(driverName, params(connectionParams));
        try {
            List<WsJdbcDatabaseObject> objects = new ArrayList<WsJdbcDatabaseObject>();
            // The client reads back the tables and views of a JDBC database only.
            List<String> types = new ArrayList<String>(Arrays.asList(objectTypes == null ? new String[0] : objectTypes));
            types.retainAll(Arrays.asList("TABLE", "VIEW"));
            for (Databases.DbObject object : Databases.objects(connection, types.toArray(new String[0]), namePattern)) {
                objects.add(toWs(object));
            }
            return info(connection, objects);
        } catch (SQLException e) {
            throw new RemoteException(String.format("Failed to read the database objects: %s", e.getMessage()));
        } finally {
            Databases.close(connection);
        }
    }

    @Override
    public WsJdbcDatabaseInfo getTableInfo(String user, String password, WsConnectionParams connectionParams,
            String driverName, WsJdbcBeginEndQuote quotes, String sourceGuid, String targetGuid,
            WsJdbcDatabaseObject[] tables) throws RemoteException {
        authenticate(user, password);
        Connection connection = Databases.connect(driverName, params(connectionParams));
        try {
            List<WsJdbcDatabaseObject> objects = new ArrayList<WsJdbcDatabaseObject>();
            for (WsJdbcDatabaseObject table : tables == null ? new WsJdbcDatabaseObject[0] : tables) {
                Databases.DbObject object = "MANUAL_SQL".equals(table.getObjectType())
                        ? Databases.statement(connection, table.getObjectName())
                        : Databases.table(connection, table.getSchemaName(), table.getObjectName());
                if (object == null) {
                    throw new RemoteException(String.format("No table or view named %s", table.getObjectName()));
                }
                objects.add(toWs(object));
            }
            return info(connection, objects);
        } catch (SQLException e) {
            throw new RemoteException(String.format("Failed to read the table information: %s", e.getMessage()));
        } finally {
            Databases.close(connection);
        }
    }

    @Override
    public WsJdbcBeginEndQuote testConnection(String user, String password, WsConnectionParams connectionParams,
            String driverName, String sourceGuid, String targetGuid) throws RemoteException {
        authenticate(user, password);
        Connection connection = Databases.connect(driverName, params(connectionParams));
        try {
            String quote = Databases.quote(connection);
            return new WsJdbcBeginEndQuote(quote, quote);
        } catch (SQLException e) {
            throw new RemoteException(e.getMessage());
        } finally {
            Databases.close(connection);
        }
    }

    private static ConnectionParams params(WsConnectionParams ws) {
        return new ConnectionParams().setServer(nonNull(ws.getServer())).setPort(Port.valueOf(ws.getPort()))
                .setDatabase(nonNull(ws.getDatabase())).setUser(ws.getUser()).setPassword(ws.getPassword())
                .setManualConnectionString(ws.getManualConnection()).setAdditionalParams(ws.getAdditionalParams());
    }

    private static String nonNull(String s) {
        return s == null ? "" : s;
    }

    private static WsJdbcDatabaseInfo info(Connection connection, List<WsJdbcDatabaseObject> objects)
            throws SQLException {
        String quote = Databases.quote(connection);
        WsJdbcDatabaseInfo info = new WsJdbcDatabaseInfo();
        info.setQuotes(new WsJdbcBeginEndQuote(quote, quote));
        info.setObjects(objects.toArray(new WsJdbcDatabaseObject[objects.size()]));
        return info;
    }

    /** The object with its type as the client's DatabaseObjectType constant names it. */
    private static WsJdbcDatabaseObject toWs(Databases.DbObject object) {
        List<WsJdbcDatabaseColumn> columns = new ArrayList<WsJdbcDatabaseColumn>();
        for (Databases.Column c : object.columns) {
            WsJdbcDatabaseColumn column = new WsJdbcDatabaseColumn();
            column.setName(c.name);
            column.setType(c.type);
            column.setSqlType(c.sqlType);
            column.setColumnSize(c.size);
            column.setDecimalDigits(c.decimalDigits);
            column.setDefaultValue(c.defaultValue);
            column.setIsNullable(c.nullable);
            column.setIsPrimaryKey(c.primaryKey);
            columns.add(column);
        }
        return new WsJdbcDatabaseObject(object.type.replace(' ', '_'), object.name, object.schema,
                columns.toArray(new WsJdbcDatabaseColumn[columns.size()]));
    }
}
