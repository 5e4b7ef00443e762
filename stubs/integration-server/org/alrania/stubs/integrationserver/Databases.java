/*
 * Stand-in for the integration server (see IntegrationServerStandIn): the database side of its
 * design-time services. Not the real server.
 */
package org.alrania.stubs.integrationserver;

import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.alrania.integration.database.driver.ConnectionParams;
import org.alrania.integration.database.driver.JdbcDriverDesriptorBuilder;
import org.alrania.util.net.Port;

/**
 * The databases the stand-in reaches: real JDBC connections made with the driver and connection
 * parameters a call sends. Each driver is offered under a JDBC name and under an ODBC driver name;
 * an ODBC connection string names the driver, server, port and database that the same JDBC driver
 * opens. A driver class that is not on the stand-in's class path is the server's fault.
 */
final class Databases {

    /** Name, driver class, subprotocol, identifier quote, and the ODBC driver name of each driver. */
    static final String[][] DRIVERS = {
        {"SQLite", "org.sqlite.JDBC", "sqlite", "\"", "SQLite3 ODBC Driver"},
        {"MariaDB", "org.mariadb.jdbc.Driver", "mariadb", "`", "MariaDB ODBC 3.1 Driver"},
        {"PostgreSQL", "org.postgresql.Driver", "postgresql", "\"", "PostgreSQL Unicode"},
    };

    /** One table, view or statement with its columns, as the info providers answer it. */
    static final class DbObject {
        String type;
        String name;
        String schema;
        final List<Column> columns = new ArrayList<Column>();
    }

    static final class Column {
        String name;
        String type;
        int sqlType;
        int size;
        int decimalDigits;
        String defaultValue;
        boolean nullable;
        boolean primaryKey;
    }

    /** The row of DRIVERS of that JDBC or ODBC driver name. */
    static String[] driver(String name) throws RemoteException {
        for (String[] driver : DRIVERS) {
            if (driver[0].equalsIgnoreCase(name) || driver[4].equalsIgnoreCase(name)) {
                return driver;
            }
        }
        throw new RemoteException("Unknown database driver: " + name);
    }

    /**
     * Connects with the JDBC driver of that name, to the URL the client's own driver descriptor
     * makes of the parameters (the manual connection string when there is one).
     */
    static Connection connect(String driverName, ConnectionParams params) throws RemoteException {
        String[] driver = driver(driverName);
        String url = new JdbcDriverDesriptorBuilder().name(driver[0]).driverClass(driver[1])
                .subprotocol(driver[2]).build().getConnectionString(params);
        try {
            Class.forName(driver[1]);
        } catch (ClassNotFoundException e) {
            throw new RemoteException("The JDBC driver " + driver[1] + " is not installed on the server");
        }
        try {
            return DriverManager.getConnection(url, params.getUser(), params.getPassword());
        } catch (SQLException e) {
            throw new RemoteException("Failed to connect to " + url + ": " + e.getMessage());
        }
    }

    /**
     * Connects as an ODBC connection string asks: {@code DRIVER={name};SERVER=..;DATABASE=..;
     * UID=..;PORT=..;PWD=..}, keys in any case.
     */
    static Connection connectOdbc(String driverName, String connectionString) throws RemoteException {
        Map<String, String> parts = new LinkedHashMap<String, String>();
        for (String part : connectionString.split(";")) {
            int equals = part.indexOf('=');
            if (equals > 0) {
                parts.put(part.substring(0, equals).trim().toUpperCase(), part.substring(equals + 1).trim());
            }
        }
        String driver = parts.containsKey("DRIVER") ? parts.get("DRIVER").replaceAll("^\\{|\\}$", "") : driverName;
        if (driver == null) {
            throw new RemoteException("No ODBC driver or data source named in: " + connectionString);
        }
        ConnectionParams params = new ConnectionParams().setServer(value(parts, "SERVER"))
                .setDatabase(value(parts, "DATABASE")).setUser(parts.get("UID")).setPassword(parts.get("PWD"));
        if (parts.containsKey("PORT")) {
            params.setPort(Port.valueOf(parts.get("PORT")));
        }
        return connect(driver, params);
    }

    private static String value(Map<String, String> parts, String key) {
        return parts.containsKey(key) ? parts.get(key) : "";
    }

    static String quote(Connection connection) throws SQLException {
        String quote = connection.getMetaData().getIdentifierQuoteString();
        return quote == null || quote.trim().isEmpty() ? "" : quote;
    }

    /**
     * The tables and views whose names match the pattern, of the types asked (the JDBC type names
     * TABLE, VIEW and SYSTEM TABLE, spelt with a space or an underscore), each with its columns.
     */
    static List<DbObject> objects(Connection connection, String[] types, String pattern) throws SQLException {
        Set<String> jdbcTypes = new HashSet<String>();
        for (String type : types == null ? new String[] {"TABLE", "VIEW"} : types) {
            jdbcTypes.add(type.replace('_', ' '));
        }
        jdbcTypes.retainAll(java.util.Arrays.asList("TABLE", "VIEW", "SYSTEM TABLE"));
        List<DbObject> objects = new ArrayList<DbObject>();
        DatabaseMetaData meta = connection.getMetaData();
        ResultSet tables = meta.getTables(null, null, pattern == null || pattern.isEmpty() ? "%" : pattern,
                jdbcTypes.toArray(new String[jdbcTypes.size()]));
        try {
            while (tables.next()) {
                DbObject object = new DbObject();
                object.type = tables.getString("TABLE_TYPE");
                object.schema = tables.getString("TABLE_SCHEM");
                object.name = tables.getString("TABLE_NAME");
                objects.add(object);
            }
        } finally {
            tables.close();
        }
        for (DbObject object : objects) {
            addColumns(meta, object);
        }
        return objects;
    }

    /** The table or view of that schema and name with its columns and type, or null. */
    static DbObject table(Connection connection, String schema, String name) throws SQLException {
        DatabaseMetaData meta = connection.getMetaData();
        ResultSet tables = meta.getTables(null, schema, name, null);
        try {
            while (tables.next()) {
                if (tables.getString("TABLE_NAME").equals(name)) {
                    DbObject object = new DbObject();
                    object.type = tables.getString("TABLE_TYPE");
                    object.schema = tables.getString("TABLE_SCHEM");
                    object.name = name;
                    addColumns(meta, object);
                    return object;
                }
            }
        } finally {
            tables.close();
        }
        return null;
    }

    /** The columns of the result of a manual SQL statement, read from its prepared statement. */
    static DbObject statement(Connection connection, String sql) throws SQLException {
        DbObject object = new DbObject();
        object.type = "MANUAL SQL";
        object.name = sql;
        PreparedStatement statement = connection.prepareStatement(sql);
        try {
            ResultSetMetaData meta = statement.getMetaData();
            for (int i = 1; meta != null && i <= meta.getColumnCount(); i++) {
                Column column = new Column();
                column.name = meta.getColumnLabel(i);
                column.type = meta.getColumnTypeName(i);
                column.sqlType = meta.getColumnType(i);
                column.size = meta.getPrecision(i);
                column.decimalDigits = meta.getScale(i);
                column.nullable = meta.isNullable(i) != ResultSetMetaData.columnNoNulls;
                object.columns.add(column);
            }
        } finally {
            statement.close();
        }
        return object;
    }

    private static void addColumns(DatabaseMetaData meta, DbObject object) throws SQLException {
        Set<String> keys = new HashSet<String>();
        ResultSet primaryKeys = meta.getPrimaryKeys(null, object.schema, object.name);
        try {
            while (primaryKeys.next()) {
                keys.add(primaryKeys.getString("COLUMN_NAME"));
            }
        } finally {
            primaryKeys.close();
        }
        ResultSet columns = meta.getColumns(null, object.schema, object.name, "%");
        try {
            while (columns.next()) {
                if (!object.name.equals(columns.getString("TABLE_NAME"))) {
                    continue;
                }
                Column column = new Column();
                column.name = columns.getString("COLUMN_NAME");
                column.type = columns.getString("TYPE_NAME");
                column.sqlType = columns.getInt("DATA_TYPE");
                column.size = columns.getInt("COLUMN_SIZE");
                column.decimalDigits = columns.getInt("DECIMAL_DIGITS");
                column.defaultValue = columns.getString("COLUMN_DEF");
                column.nullable = columns.getInt("NULLABLE") != DatabaseMetaData.columnNoNulls;
                column.primaryKey = keys.contains(column.name);
                object.columns.add(column);
            }
        } finally {
            columns.close();
        }
    }

    static void close(Connection connection) {
        try {
            connection.close();
        } catch (SQLException e) {
            // nothing more to do with it
        }
    }

    private Databases() {
    }
}
