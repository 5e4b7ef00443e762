/*
 * Guava functions that convert ODBC database metadata between the client model and its web-service
 * transfer types. Outgoing objects carry only schema and name, and incoming objects are rebuilt as
 * tables, views or system tables with their columns. FROM_WS_OBJECT relies on FROM_WS_COLUMN for
 * each column, and both are stateless constants. Conversion failures are logged under
 * JdbcInfoProviderWsImpl.
 */
package org.alrania.integration.server.implementation.webservice.interchange.db.impl;

import com.google.common.base.Function;

import org.alrania.application.errorlog.ErrorLog;
import org.alrania.integration.database.info.DatabaseColumn;
import org.alrania.integration.database.info.DatabaseObject;
import org.alrania.integration.database.info.DatabaseObjectType;
import org.alrania.integration.database.info.DatabaseTable;
import org.alrania.integration.database.info.DatabaseView;
import org.alrania.integration.database.info.SystemTable;
import org.alrania.integration.server.implementation.webservice.interchange.db.client.WsDatabaseColumn;
import org.alrania.integration.server.implementation.webservice.interchange.db.client.WsDatabaseObject;
import org.alrania.lang.Arrays2;

final class OdbcFunctions {

    private OdbcFunctions() {
    }


    /**
     * Only the schema and object name are set, so the object type and columns keep the transfer
     * object's defaults.
     */
    public static final Function<DatabaseObject, WsDatabaseObject> TO_WS_TABLES = new Function<DatabaseObject, WsDatabaseObject>() {
        @Override
        public WsDatabaseObject apply(final DatabaseObject object) {
            final WsDatabaseObject wsObject = new WsDatabaseObject();
            wsObject.setSchemaName(object.getSchema());
            wsObject.setObjectName(object.getName());
            return wsObject;
        }
    };


    /**
     * Returns null without logging for a null record or for any type other than table, view or
     * system table, since the switch has no default. Any exception during conversion is logged and
     * also yields null.
     */
    public static final Function<WsDatabaseObject, DatabaseObject> FROM_WS_OBJECT = new Function<WsDatabaseObject, DatabaseObject>() {
        @Override
        public DatabaseObject apply(final WsDatabaseObject object) {
            if (object == null) {
                return null;
            }

            try {
                final DatabaseObjectType type = DatabaseObjectType.fromString(object.getObjectType());

                final String schemaName = object.getSchemaName();
                final String objectName = object.getObjectName();

                DatabaseObject dbObject = null;
                switch (type) {
                    case TABLE:
                        dbObject = new DatabaseTable(objectName, schemaName);
                        break;

                    case VIEW:
                        dbObject = new DatabaseView(objectName, schemaName);
                        break;

                    case SYSTEM_TABLE:
                        dbObject = new SystemTable(objectName, schemaName);
                        break;
                }

                // Columns are attached only when a supported type produced an object.
                if (dbObject != null) {
                    final DatabaseColumn[] columns = Arrays2.transform(object.getColumns(), DatabaseColumn.class, FROM_WS_COLUMN);
                    for (final DatabaseColumn column: columns) {
                        dbObject.addColumn(column);
                    }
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


    public static final Function<WsDatabaseColumn, DatabaseColumn> FROM_WS_COLUMN = new Function<WsDatabaseColumn, DatabaseColumn>() {
        @Override
        public DatabaseColumn apply(final WsDatabaseColumn column) {
            // Same mapping as the JDBC column conversion, except that the size comes from
            // getCharacterSize. The first constructor argument is always null.
            return new DatabaseColumn(
                    null,
                    column.getName(),
                    column.getType(),
                    column.getSqlType(),
                    column.getDefaultValue(),
                    column.getIsNullable(),
                    column.getIsPrimaryKey(),
                    column.getCharacterSize(),
                    column.getDecimalDigits());
        }
    };

}
