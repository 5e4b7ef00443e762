/*
 * Final id typed as NetSuiteCreate; it declares no fields, forwarding both constructors to the
 * superclass and fixing getEntityType to EntityType.NetSuiteCreate.
 */
package org.alrania.integration.data.entity.id;

import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.IntegrationEntityId;

public final class NetSuiteCreateId extends IntegrationEntityId
{

    public NetSuiteCreateId()
    {
        super();
    }

    public NetSuiteCreateId(String id)
    {
        super(id);
    }

    @Override
    public EntityType getEntityType()
    {
        return EntityType.NetSuiteCreate;
    }
}
