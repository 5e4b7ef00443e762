/*
 * Guava functions that convert JDBC metadata between the client-side database model and the
 * web-service transfer types. Database objects go out as bare type, name and schema records;
 * objects, columns, driver descriptors and quote pairs come back as model instances.
 * FROM_WS_OBJECT builds each column through FROM_WS_COLUMN, and FROM_WS_DRIVER builds its quote
 * pair through FROM_WS_QUOTES, so the constants depend on one another. The class holds no state
 * and cannot be instantiated, and callers apply the functions one element at a time through array
 * or list transforms.
 */
package org.alrania.integration.server.implementation.webservice.interchange.db.impl;

import com.google.common.base.Function;

import org.alrania.application.errorlog.ErrorLog;
import org.alrania.integration.database.BeginEndQuote;
import org.alrania.integration.database.driver.JdbcDriverDescriptor;
import org.alrania.integration.database.driver.JdbcDriverDesriptorBuilder;
import org.alrania.integration.database.info.DatabaseColumn;
import org.alrania.integration.database.info.DatabaseObject;
import org.alrania.integration.database.info.DatabaseObjectType;
import org.alrania.integration.database.info.DatabaseTable;
import org.alrania.integration.database.info.DatabaseView;
import org.alrania.integration.database.info.ManualSqlStatement;
import org.alrania.integration.server.implementation.webservice.interchange.db.client.WsJdbcBeginEndQuote;
import org.alrania.integration.server.implementation.webservice.interchange.db.client.WsJdbcDatabaseColumn;
import org.alrania.integration.server.implementation.webservice.interchange.db.client.WsJdbcDatabaseObject;
import org.alrania.integration.server.implementation.webservice.interchange.db.client.WsJdbcDriverDescriptor;
import org.alrania.lang.Arrays2;

final class JdbcFunctions {

    private JdbcFunctions() {
    }


    /**
     * Sends the object type as its enum constant name, which FROM_WS_OBJECT parses back with
     * valueOf. Columns are always sent as an empty array, so only the object's identity reaches
     * the server.
     */
    public static final Function<DatabaseObject, WsJdbcDatabaseObject> TO_WS_TABLES = new Function<DatabaseObject, WsJdbcDatabaseObject>() {
        @Override
        public WsJdbcDatabaseObject apply(final DatabaseObject object) {
            final String schemaName = object.getSchema();
            final String objectName = object.getName();
            final DatabaseObjectType type = object.getType();

            return new WsJdbcDatabaseObject(type.name(), objectName, schemaName, new WsJdbcDatabaseColumn[0]);
        }
    };


    /**
     * Rebuilds a table, view or manual SQL statement from a transfer record and attaches its
     * converted columns. Some failures are logged under JdbcInfoProviderWsImpl and turned into
     * null: an unknown type name rejected by valueOf, a type outside these three, or a null
     * record. Callers must therefore skip null results, as convertObjectInfo does.
     */
    public static final Function<WsJdbcDatabaseObject, DatabaseObject> FROM_WS_OBJECT = new Function<WsJdbcDatabaseObject, DatabaseObject>() {
        @Override
        public DatabaseObject apply(final WsJdbcDatabaseObject object) {
            try {
                final DatabaseObjectType type = DatabaseObjectType.valueOf(object.getObjectType());

                final String schemaName = object.getSchemaName();
                final String objectName = object.getObjectName();

                final DatabaseObject dbObject;
                switch (type) {
                    case TABLE:
                        dbObject = new DatabaseTable(objectName, schemaName);
                        break;
                    case VIEW:
                        dbObject = new DatabaseView(objectName, schemaName);
                        break;
                    case MANUAL_SQL:
                        // A manual SQL statement is built from the object name alone, and the
                        // schema name is not used.
                        dbObject = new ManualSqlStatement(objectName);
                        break;
                    default:
                        throw new RuntimeException("Unexpected object type: " + type);
                }

                // Columns are converted and added in their transfer order. FROM_WS_COLUMN is
                // declared below, but it is already initialized by the time apply runs.
                final DatabaseColumn[] columns = Arrays2.transform(object.getColumns(), DatabaseColumn.class, FROM_WS_COLUMN);
                for (final DatabaseColumn column: columns) {
                    dbObject.addColumn(column);
                }

                return dbObject;
            }
            catch (final Exception e) {
                final String msg = "Unexpected data returned from the server: " + e.getMessage();
                ErrorLog.log(JdbcInfoProviderWsImpl.class, msg, e);
                return null;
            }
        }
    };


    public static final Function<WsJdbcDatabaseColumn, DatabaseColumn> FROM_WS_COLUMN = new Function<WsJdbcDatabaseColumn, DatabaseColumn>() {
        @Override
        public DatabaseColumn apply(final WsJdbcDatabaseColumn column) {
            // Copies the transfer column field by field. The first constructor argument is always
            // null here, and the size comes from getColumnSize.
            return new DatabaseColumn(
                    null,
                    column.getName(),
                    column.getType(),
                    column.getSqlType(),
                    column.getDefaultValue(),
                    column.getIsNullable(),
                    column.getIsPrimaryKey(),
                    column.getColumnSize(),
                    column.getDecimalDigits());
        }
    };


    public static final Function<WsJdbcDriverDescriptor, JdbcDriverDescriptor> FROM_WS_DRIVER = new Function<WsJdbcDriverDescriptor, JdbcDriverDescriptor>() {
        @Override
        public JdbcDriverDescriptor apply(final WsJdbcDriverDescriptor descriptor) {
            final JdbcDriverDesriptorBuilder builder = new JdbcDriverDesriptorBuilder();

            // The quote pair is null when the descriptor carries none, because FROM_WS_QUOTES maps
            // null to null, and the builder receives that null as is.
            final BeginEndQuote quote = FROM_WS_QUOTES.apply(descriptor.getBeginEndQuote());

            builder.name(descriptor.getName())
                    .driverClass(descriptor.getDriverClass())
                    .subprotocol(descriptor.getSubprotocol())
                    .quotes(quote);

            return builder.build();
        }
    };


    public static final Function<WsJdbcBeginEndQuote, BeginEndQuote> FROM_WS_QUOTES = new Function<WsJdbcBeginEndQuote, BeginEndQuote>() {
        @Override
        public BeginEndQuote apply(final WsJdbcBeginEndQuote quote) {
            // A missing quote pair stays null rather than becoming an empty pair, so callers such
            // as testConnection pass the absence through.
            return (quote != null) ? new BeginEndQuote(quote.getBeginQuote(), quote.getEndQuote()) : null;
        }
    };

}
