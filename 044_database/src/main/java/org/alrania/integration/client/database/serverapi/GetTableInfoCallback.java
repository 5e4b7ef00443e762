package org.alrania.integration.client.database.serverapi;

import org.alrania.integration.client.server.ServerCallback;
import org.alrania.integration.database.info.DatabaseObjectContainer;

/**
 * A callback interface that will be notified about the result of
 * a call of {@link DatabaseInfoProvider#getTableInfo}.
 */
public interface GetTableInfoCallback extends ServerCallback {
    /**
     * This method will be called once the field information of the specified
     * tables has been retrieved.
     *
     * @param objectContainer object container holding information about the requested tables
     */
    void tableInfoRetrieved(DatabaseObjectContainer[] objectContainer);
}
