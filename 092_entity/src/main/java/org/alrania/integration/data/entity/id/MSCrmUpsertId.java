/*
 * Final id typed as MSCrmUpsert with an explicit serialVersionUID; construction, with or without
 * an id string, is left wholly to IntegrationEntityId and getEntityType is fixed.
 */
package org.alrania.integration.data.entity.id;

import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.IntegrationEntityId;

public final class MSCrmUpsertId extends IntegrationEntityId
{

    private static final long serialVersionUID = 20121031L;

    public MSCrmUpsertId()
    {
        super();
    }

    public MSCrmUpsertId(String id)
    {
        super(id);
    }

    @Override
    public EntityType getEntityType()
    {
        return EntityType.MSCrmUpsert;
    }
}
