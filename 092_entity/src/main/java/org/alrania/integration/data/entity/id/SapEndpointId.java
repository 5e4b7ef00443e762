/*
 * Types a final IntegrationEntityId as SapEndpoint; it adds no fields, and both constructors
 * forward to the superclass unchanged.
 */
package org.alrania.integration.data.entity.id;

import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.IntegrationEntityId;

public final class SapEndpointId extends IntegrationEntityId
{
    public SapEndpointId()
    {
        super();
    }

    public SapEndpointId(String id)
    {
        super(id);
    }

    @Override
    public EntityType getEntityType()
    {
        return EntityType.SapEndpoint;
    }
}
