/*
 * Final id for MSGPEndpoint entities, declaring serialVersionUID 1L; the only behaviour added to
 * IntegrationEntityId is getEntityType returning EntityType.MSGPEndpoint.
 */
package org.alrania.integration.data.entity.id;

import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.IntegrationEntityId;

public final class MSGPEndpointId extends IntegrationEntityId
{
    private static final long serialVersionUID = 1L;

    public MSGPEndpointId()
    {
        super();
    }

    public MSGPEndpointId(String id)
    {
        super(id);
    }

    @Override
    public EntityType getEntityType()
    {
        return EntityType.MSGPEndpoint;
    }
}
