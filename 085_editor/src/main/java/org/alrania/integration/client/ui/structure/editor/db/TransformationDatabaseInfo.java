package org.alrania.integration.client.ui.structure.editor.db;

import org.alrania.integration.data.structure.DatabaseStructure;
import org.alrania.integration.database.info.DatabaseObject;

/**
 * Provides database information for a transformation.
 */
public interface TransformationDatabaseInfo {

    /**
     * Returns the structure the database info was retrieved for.
     */
    DatabaseStructure getStructure();

    /**
     * Returns the database information received for this object.
     */
    DatabaseObject[] getDatabaseObjects();

}
