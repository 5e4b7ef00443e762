/*
 * Types a final IntegrationEntityId as MSAXFunction; both constructors only call the superclass,
 * and getEntityType returns that single constant every time.
 */
package org.alrania.integration.data.entity.id;

import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.IntegrationEntityId;

public final class MSAXFunctionId extends IntegrationEntityId
{
    public MSAXFunctionId()
    {
        super();
    }

    public MSAXFunctionId(String id)
    {
        super(id);
    }

    @Override
    public EntityType getEntityType()
    {
        return EntityType.MSAXFunction;
    }
}
