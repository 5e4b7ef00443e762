/*
 * Typed id for EBSEndpoint entities: a final IntegrationEntityId subclass adding only an explicit
 * serialVersionUID and a getEntityType that always returns EntityType.EBSEndpoint.
 */
package org.alrania.integration.data.entity.id;

import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.IntegrationEntityId;

public final class EBSEndpointId extends IntegrationEntityId
{
    private static final long serialVersionUID = 1L;

    public EBSEndpointId()
    {
        super();
    }

    public EBSEndpointId(String id)
    {
        super(id);
    }

    @Override
    public EntityType getEntityType()
    {
        return EntityType.EBSEndpoint;
    }
}
