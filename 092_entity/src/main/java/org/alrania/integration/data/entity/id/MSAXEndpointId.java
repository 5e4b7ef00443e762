/*
 * Final id for MSAXEndpoint entities; it declares serialVersionUID 1L and otherwise only forwards
 * construction to the superclass and reports EntityType.MSAXEndpoint.
 */
package org.alrania.integration.data.entity.id;

import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.IntegrationEntityId;

public final class MSAXEndpointId extends IntegrationEntityId
{
    private static final long serialVersionUID = 1L;

    public MSAXEndpointId()
    {
        super();
    }

    public MSAXEndpointId(String id)
    {
        super(id);
    }

    @Override
    public EntityType getEntityType()
    {
        return EntityType.MSAXEndpoint;
    }
}
