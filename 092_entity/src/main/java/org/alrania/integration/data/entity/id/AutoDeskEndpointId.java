/*
 * Identifies an AutoDeskEndpoint entity: a final IntegrationEntityId whose constructors forward to
 * the superclass and whose getEntityType always answers EntityType.AutoDeskEndpoint, with
 * serialVersionUID declared explicitly.
 */
package org.alrania.integration.data.entity.id;

import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.IntegrationEntityId;

public final class AutoDeskEndpointId extends IntegrationEntityId
{
    private static final long serialVersionUID = 1L;

    public AutoDeskEndpointId()
    {
        super();
    }

    public AutoDeskEndpointId(String id)
    {
        super(id);
    }

    @Override
    public EntityType getEntityType()
    {
        return EntityType.AutoDeskEndpoint;
    }
}
