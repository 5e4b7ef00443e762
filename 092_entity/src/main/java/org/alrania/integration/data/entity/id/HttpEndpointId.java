/*
 * Types an IntegrationEntityId as HttpEndpoint; constructors pass straight to the superclass and
 * getEntityType always returns EntityType.HttpEndpoint, with no fields added.
 */
package org.alrania.integration.data.entity.id;

import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.IntegrationEntityId;

public class HttpEndpointId extends IntegrationEntityId
{
    public HttpEndpointId()
    {
        super();
    }

    public HttpEndpointId(String id)
    {
        super(id);
    }

    @Override
    public EntityType getEntityType()
    {
        return EntityType.HttpEndpoint;
    }
}
