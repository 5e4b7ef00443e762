/*
 * Final id type for AutoDeskUpsert entities; the String constructor hands its id to the superclass
 * unchanged, and getEntityType always reports EntityType.AutoDeskUpsert for every instance.
 */
package org.alrania.integration.data.entity.id;

import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.IntegrationEntityId;

public final class AutoDeskUpsertId extends IntegrationEntityId
{

    private static final long serialVersionUID = 20121031L;

    public AutoDeskUpsertId()
    {
        super();
    }

    public AutoDeskUpsertId(String id)
    {
        super(id);
    }

    @Override
    public EntityType getEntityType()
    {
        return EntityType.AutoDeskUpsert;
    }
}
