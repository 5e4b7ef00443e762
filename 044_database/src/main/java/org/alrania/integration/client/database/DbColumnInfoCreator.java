/*
 * Fetches column metadata for a set of database tables from the integration server and turns the
 * provider's callback into a blocking call. createColumnInfo builds a ColumnInfo, which starts the
 * provider request and waits on a latch until tableInfoRetrieved, cancelled or caught releases it.
 * Afterwards the caller checks getStatus() and, on SUCCESS, looks up columns by table name in the
 * retained containers.
 */
package org.alrania.integration.client.database;

import java.util.EnumSet;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.alrania.integration.client.database.serverapi.DatabaseInfoProviderFactory;
import org.alrania.integration.client.database.serverapi.GetTableInfoCallback;
import org.alrania.integration.data.entity.id.SourceId;
import org.alrania.integration.data.entity.id.TargetId;
import org.alrania.integration.database.driver.ConnectionParams;
import org.alrania.integration.database.info.DatabaseColumn;
import org.alrania.integration.database.info.DatabaseObject;
import org.alrania.integration.database.info.DatabaseObjectContainer;
import org.alrania.integration.database.info.DatabaseObjectType;
import org.alrania.integration.database.info.DatabaseTable;
import org.alrania.integration.database.info.InformixUtils;

/**
 * Utility class which implements the logic to get a list of {@link DatabaseColumn Database Columns}
 * from the integration server for the given tables.
 * <p>
 * An object of this class is initialized with the connection parameters of the database from
 * which the table information will be retrieved.
 * <p>
 * The method {@link #createColumnInfo(String[][], SourceId, TargetId, boolean, boolean)} will
 * create and return a {@link DbColumnInfoCreator.ColumnInfo ColumnInfo} object which will be used
 * to access the list of columns. The {@link ColumnInfo} object is repeatedly used to access column
 * list for different tables.
 * 
 * 
 */
public final class DbColumnInfoCreator {

    /**
     * Values reported by ColumnInfo.getStatus(); WAITING is set while a request is outstanding and
     * remains the status if the wait is interrupted before any callback arrives.
     */
    public static final int SUCCESS = 0;
    public static final int CANCELLED = 1;
    public static final int EXCEPTION = 2;
    public static final int WAITING = 3;
    public static final int UNCAUGHT_EXCEPTION = 4;

    private final ConnectionParams connectionParams;

    public DbColumnInfoCreator(ConnectionParams params) {
        connectionParams = params;
    }

    public ColumnInfo createColumnInfo(String[][] tables, SourceId sourceId, TargetId targetId,
            boolean getTables, boolean getViews) {

        DatabaseObject[] objects = new DatabaseObject[tables.length];
        for (int i = 0; i < tables.length; i++) {
            // Each row needs at least two entries; row[1] is passed as the first DatabaseTable
            // argument and row[0] as the second.
            objects[i] = new DatabaseTable(tables[i][1], tables[i][0]);
        }
        return createColumnInfo(objects, sourceId, targetId, getTables, getViews);
    }

    public ColumnInfo createColumnInfo(DatabaseObject[] objects, SourceId sourceId,
            TargetId targetId, boolean getTables, boolean getViews) {

        ColumnInfo columnInfo = new ColumnInfo(getTables, getViews);
        // Blocks the calling thread until the provider reports back, so the returned ColumnInfo
        // already carries its final status unless the wait was interrupted.
        columnInfo.get(objects, sourceId, targetId);
        return columnInfo;
    }

    public final class ColumnInfo implements GetTableInfoCallback {

        private final EnumSet<DatabaseObjectType> dbTypeSet = EnumSet.noneOf(DatabaseObjectType.class);
        private CountDownLatch latch;
        private DatabaseObjectContainer[] container_array;
        private volatile int status;
        private Throwable exception;

        /**
         * getTables adds both TABLE and SYSTEM_TABLE to the type set and getViews adds VIEW; with
         * both false the set stays empty.
         */
        private ColumnInfo(boolean getTables, boolean getViews) {
            if (getTables) {
                dbTypeSet.add(DatabaseObjectType.TABLE);
                dbTypeSet.add(DatabaseObjectType.SYSTEM_TABLE);
            }
            if (getViews) {
                dbTypeSet.add(DatabaseObjectType.VIEW);
            }
        }

        public void removeInformixRowIdColumn() {
            DatabaseObject object;
            // Valid only after a SUCCESS result; container_array is null after a cancellation or
            // an error, and also before get() has been called.
            for (DatabaseObjectContainer<?> container : container_array) {
                for (DatabaseObject element : container.getAllObjects()) {
                    object = element;
                    InformixUtils.removeRowIdColumn(object);
                }
            }
        }

        public List<DatabaseColumn> getTableColumnInfo(String tableName, boolean excludeSchema) {
            String schemaName = "";
            String table = tableName;
            if (!excludeSchema) {
                // Only a name with exactly one colon is split: dbo:orders gives schema dbo and
                // table orders, while orders or a:b:c keeps the whole string as the table name and
                // matches any schema.
                String[] splits = tableName.split(":");
                // The name is expected in the form schema:table
                if (splits.length == 2) {
                    schemaName = splits[0];
                    table = splits[1];
                }
            }

            // Returns the columns of the first matching object across all containers in array
            // order, or null when none matches; like removeInformixRowIdColumn, this needs a
            // SUCCESS result.
            for (DatabaseObjectContainer container : container_array) {
                List<DatabaseObject> allObjects = container.getAllObjects();
                for (DatabaseObject object : allObjects) {
                    if (object.getName().equals(table)) {
                        if (schemaName.length() == 0
                                || object.getSchema().equals(schemaName)) {
                            return object.getAllColumns();
                        }
                    }
                }
            }
            return null;
        }

        public DatabaseObjectContainer[] get(DatabaseObject[] tables, SourceId sourceId,
                TargetId targetId) {
            // The latch and the WAITING status are set before the request, so a provider that
            // calls back before getTableInfo returns still releases this wait.
            latch = new CountDownLatch(1);
            status = WAITING;
            DatabaseInfoProviderFactory
                    .createProvider(connectionParams)
                    .getTableInfo(connectionParams, sourceId, targetId, tables, this);

            try {
                latch.await();
            } catch (InterruptedException e) {
                // Restores the interrupt flag; the method then returns whatever container_array
                // holds, null if no callback has arrived, with the status still WAITING.
                Thread.currentThread().interrupt();
                e.printStackTrace();
            }
            return container_array;
        }

        @Override
        public void cancelled() {
            container_array = null;
            status = CANCELLED;
            // Each callback writes its fields before counting down, and the latch makes those
            // writes visible to the thread that wakes from await.
            latch.countDown();
        }

        @Override
        public void caught(Throwable exc) {
            container_array = null;
            status = EXCEPTION;
            exception = exc;
            latch.countDown();
        }

        public int getStatus() {
            return status;
        }

        public Throwable getException() {
            return exception;
        }

        @Override
        public void tableInfoRetrieved(DatabaseObjectContainer[] objectsInfo) {
            container_array = objectsInfo;
            status = SUCCESS;
            latch.countDown();
        }
    }
}
