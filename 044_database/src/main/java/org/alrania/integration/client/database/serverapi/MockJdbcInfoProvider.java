/*
 * Stands in for the JDBC info provider by answering every request at once on the caller's thread.
 * Only the driver list returns data, and that data is a single hard-coded descriptor. The metadata
 * and validation requests instead report NotImplementedYetException through the callback's caught
 * method, so callers go down their failure path rather than receiving an empty result.
 */
package org.alrania.integration.client.database.serverapi;

import org.alrania.integration.data.entity.id.SourceId;
import org.alrania.integration.data.entity.id.TargetId;
import org.alrania.integration.database.BeginEndQuote;
import org.alrania.integration.database.driver.ConnectionParams;
import org.alrania.integration.database.driver.JdbcDriverDescriptor;
import org.alrania.integration.database.info.DatabaseObject;
import org.alrania.integration.database.info.retriever.TableSearchFilter;
import org.alrania.lang.exception.NotImplementedYetException;

/**
 * A mock implementation of {@link JdbcInfoProvider}.
 */
final class MockJdbcInfoProvider implements JdbcInfoProvider {
    @Override
    public void getDatabaseObjects(ConnectionParams connectionParams,
                                   SourceId id,
                                   TargetId entityId,
                                   TableSearchFilter filter,
                                   GetDatabaseObjectCallback callback) {
        // Nothing is retrieved; the exception is handed to the callback instead of being thrown,
        // so no exception reaches the caller directly.
        callback.caught(new NotImplementedYetException());
    }

    @Override
    public void getAllDatabaseObjects(ConnectionParams connectionParams,
                                      SourceId id,
                                      TargetId entityId,
                                      GetDatabaseObjectCallback callback) {
        callback.caught(new NotImplementedYetException());
    }

    @Override
    public void getDrivers(JdbcDriverListCallback callback) {
        // Built directly from a display name, a pattern string holding two %s placeholders, a
        // driver class name, and a double-quote character for both the begin and end quote.
        JdbcDriverDescriptor driver = new JdbcDriverDescriptor(
            "Postgresql",
            "jdbc:postgresql://%s/%s",
            "org.postgresql.Driver",
            new BeginEndQuote("\"", "\"")
        );

        // Server info is passed as null, so a callback cannot rely on it when this provider is in
        // use.
        callback.driversRetrieved(new JdbcDriverDescriptor[] { driver }, null);
    }

    @Override
    public void getTableInfo(ConnectionParams connectionParams,
                             SourceId id,
                             TargetId entityId,
                             DatabaseObject[] tableNames,
                             GetTableInfoCallback callback) {
        callback.caught(new NotImplementedYetException());
    }

    @Override
    public void validateWhereClause(DatabaseObject database,
                                    String whereClause,
                                    WhereClauseValidationCallback callback) {
        // Unlike the ODBC mock, which accepts every clause, this provider never reports a WHERE
        // clause as valid.
        callback.caught(new NotImplementedYetException());
    }
}
