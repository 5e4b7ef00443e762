package org.alrania.integration.client.database.serverapi;

import org.alrania.integration.client.server.ServerCallback;
import org.alrania.integration.database.BeginEndQuote;
import org.alrania.integration.database.info.DatabaseObjectContainer;

/**
 * A callback interface that will be notified about the result of
 * a call of {@link DatabaseInfoProvider#getDatabaseObjects}.
 */
public interface GetDatabaseObjectCallback extends ServerCallback {
    /**
     * This method will be called once the list of database objects has been retrieved.
     *
     * @param objectList basic information about objects in a database.
     * @param quotes database specific symbols used for quoting escape
     */
    void objectsRetrieved(DatabaseObjectContainer[] objectList, BeginEndQuote quotes);
}
