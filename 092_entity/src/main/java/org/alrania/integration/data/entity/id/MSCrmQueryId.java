/*
 * Types a final IntegrationEntityId as MSCrmQuery; it has no fields, and both constructors pass
 * through to the superclass unchanged.
 */
package org.alrania.integration.data.entity.id;

import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.IntegrationEntityId;

public final class MSCrmQueryId extends IntegrationEntityId
{
    public MSCrmQueryId()
    {
        super();
    }

    public MSCrmQueryId(String id)
    {
        super(id);
    }

    @Override
    public EntityType getEntityType()
    {
        return EntityType.MSCrmQuery;
    }
}
