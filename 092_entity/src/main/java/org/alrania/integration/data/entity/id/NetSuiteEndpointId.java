/*
 * Final IntegrationEntityId subclass for NetSuiteEndpoint: the String constructor passes its id to
 * the superclass unchanged and getEntityType always returns EntityType.NetSuiteEndpoint.
 */
package org.alrania.integration.data.entity.id;

import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.IntegrationEntityId;

public final class NetSuiteEndpointId extends IntegrationEntityId
{

    private static final long serialVersionUID = 1L;

    public NetSuiteEndpointId()
    {
        super();
    }

    public NetSuiteEndpointId(String id)
    {
        super(id);
    }

    @Override
    public EntityType getEntityType()
    {
        return EntityType.NetSuiteEndpoint;
    }
}
