/*
 * Non-final IntegrationEntityId subclass typed as Operation; it holds no state and forwards both
 * constructors to the superclass unchanged.
 */
package org.alrania.integration.data.entity.id;

import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.IntegrationEntityId;

public class OperationId extends IntegrationEntityId
{
    public OperationId()
    {
        super();
    }

    public OperationId(String id)
    {
        super(id);
    }

    @Override
    public EntityType getEntityType()
    {
        return EntityType.Operation;
    }
}
