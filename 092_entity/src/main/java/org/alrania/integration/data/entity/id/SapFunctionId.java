/*
 * Final id typed as SapFunction; construction is delegated to the superclass, and getEntityType
 * always returns EntityType.SapFunction.
 */
package org.alrania.integration.data.entity.id;

import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.IntegrationEntityId;

public final class SapFunctionId extends IntegrationEntityId
{
    public SapFunctionId()
    {
        super();
    }

    public SapFunctionId(String id)
    {
        super(id);
    }

    @Override
    public EntityType getEntityType()
    {
        return EntityType.SapFunction;
    }
}
