/*
 * Marks an IntegrationEntityId as the AutoDeskCreate entity type: both constructors simply
 * delegate to the superclass, getEntityType always returns that constant, and serialVersionUID is
 * fixed explicitly.
 */
package org.alrania.integration.data.entity.id;

import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.IntegrationEntityId;

public final class AutoDeskCreateId extends IntegrationEntityId
{

    private static final long serialVersionUID = 20120912L;

    public AutoDeskCreateId()
    {
        super();
    }

    public AutoDeskCreateId(String id)
    {
        super(id);
    }

    @Override
    public EntityType getEntityType()
    {
        return EntityType.AutoDeskCreate;
    }
}
