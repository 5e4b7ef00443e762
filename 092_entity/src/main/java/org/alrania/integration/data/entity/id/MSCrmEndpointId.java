/*
 * Final id for MSCrmEndpoint entities: constructors defer to IntegrationEntityId, getEntityType
 * always answers EntityType.MSCrmEndpoint, and serialVersionUID is pinned to 1L.
 */
package org.alrania.integration.data.entity.id;

import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.IntegrationEntityId;

public final class MSCrmEndpointId extends IntegrationEntityId
{

    private static final long serialVersionUID = 1L;

    public MSCrmEndpointId()
    {
        super();
    }

    public MSCrmEndpointId(String id)
    {
        super(id);
    }

    @Override
    public EntityType getEntityType()
    {
        return EntityType.MSCrmEndpoint;
    }
}
