package org.alrania.integration.server.implementation.webservice.impl.common.folders;

import org.alrania.integration.data.entity.Folder;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.entity.RootFolder;

/**
 * Used for converting from archive/folder structures to a
 * flat view of an archive (flat meaning a certain type of entity
 * with a certain identifier, without folders).
 */
public final class FolderItem
{
    /**
     * The keys and the values from getPropertyValues pair up by position: 0 is parent folder, 1 is
     * entity type, 2 is item id.
     */
    public static final String PARENT_FOLDER_ID = "parentfolder_id";

    public static final String ENTITY_TYPE_ID = "entitytype_id";

    public static final String ITEM_ID = "item_id";

    private FolderItem()
    {
    }

    private static final String[] PROPERTIES = new String[] {
        PARENT_FOLDER_ID,
        ENTITY_TYPE_ID,
        ITEM_ID,
    };

    public static String[] getPropertyKeysStatic()
    {
        // The array is cloned so that callers cannot change the shared array.
        return PROPERTIES.clone(); // defensive
    }

    public static String[] getPropertyValues(Folder folder, IntegrationEntity entity)
    {
        // A null folder and the root folder both map to "0".
        String folderId =
            folder instanceof RootFolder || folder == null ? "0" : folder.getID().toString();

        return new String[] {
            folderId,
            Integer.toString(entity.getEntityType().getId()),
            entity.getID().toString()
        };
    }
}
