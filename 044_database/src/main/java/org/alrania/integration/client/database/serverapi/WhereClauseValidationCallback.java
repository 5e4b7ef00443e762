package org.alrania.integration.client.database.serverapi;

import org.alrania.integration.client.server.ServerCallback;

/**
 * Callback interface used to get the result of a
 * {@link DatabaseInfoProvider#validateWhereClause} request.
 */
public interface WhereClauseValidationCallback extends ServerCallback {
    /**
     * Notifies the callback that the specified WHERE clause is valid.
     */
    void whereClauseIsValid();
}
