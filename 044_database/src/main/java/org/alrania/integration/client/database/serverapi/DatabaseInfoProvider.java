package org.alrania.integration.client.database.serverapi;

import org.alrania.integration.client.server.ServerCall;
import org.alrania.integration.data.entity.id.SourceId;
import org.alrania.integration.data.entity.id.TargetId;
import org.alrania.integration.database.driver.ConnectionParams;
import org.alrania.integration.database.info.DatabaseObject;
import org.alrania.integration.database.info.retriever.TableSearchFilter;

/**
 * Represents an interface that provides server calls to retrieve information
 * about databases.
 */
public interface DatabaseInfoProvider extends ServerCall {
    /**
     * This command returns objects filtered by some criteria:
     * - object types filter: returns objects of specified types (See DatabaseObjectType)
     * - string filter: return only those with names matching the specified string
     *
     * @param connectionParams database connection parameters
     * @param id the source id
     * @param entityId the target id
     * @param filter An object with filtering options
     * @param callback callback for a response
     */
    void getDatabaseObjects(ConnectionParams connectionParams,
                            SourceId id,
                            TargetId entityId,
                            TableSearchFilter filter,
                            GetDatabaseObjectCallback callback);

    /**
     * This command retrieves all database objects.
     *
     * @param connectionParams database connection parameters
     * @param id the source id
     * @param entityId the target id
     * @param callback callback for a response
     */
    void getAllDatabaseObjects(ConnectionParams connectionParams,
                               SourceId id,
                               TargetId entityId,
                               GetDatabaseObjectCallback callback);

    /**
     * Retrieves field information for the specified database tables.
     *
     * @param connectionParams database connection parameters
     * @param id the source id
     * @param entityId the target id
     * @param tableNames the tables
     * @param callback callback for a response
     */
    void getTableInfo(ConnectionParams connectionParams,
                      SourceId id,
                      TargetId entityId,
                      DatabaseObject[] tableNames,
                      GetTableInfoCallback callback);

    /**
     * Validates the specified WHERE clause.
     *
     * @param database the target database object
     * @param whereClause the WHERE clause to validate
     * @param callback the callback to receive the result of the validation
     */
    void validateWhereClause(DatabaseObject database,
                             String whereClause,
                             WhereClauseValidationCallback callback);
}
