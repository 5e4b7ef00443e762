/*
 * Final IntegrationEntityId subclass for EBSFunction with no state of its own: both constructors
 * delegate to the superclass, and getEntityType always returns EntityType.EBSFunction.
 */
package org.alrania.integration.data.entity.id;

import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.IntegrationEntityId;

public final class EBSFunctionId extends IntegrationEntityId
{
    public EBSFunctionId()
    {
        super();
    }

    public EBSFunctionId(String id)
    {
        super(id);
    }

    @Override
    public EntityType getEntityType()
    {
        return EntityType.EBSFunction;
    }
}
