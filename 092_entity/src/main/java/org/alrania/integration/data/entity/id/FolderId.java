/*
 * Typed id for Folder entities, left non-final; RootFolderId extends it and overrides
 * getEntityType to report RootFolder instead of Folder.
 */
package org.alrania.integration.data.entity.id;

import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.IntegrationEntityId;

public class FolderId extends IntegrationEntityId
{
    public FolderId()
    {
        super();
    }

    public FolderId(String id)
    {
        super(id);
    }

    @Override
    public EntityType getEntityType()
    {
        return EntityType.Folder;
    }
}
