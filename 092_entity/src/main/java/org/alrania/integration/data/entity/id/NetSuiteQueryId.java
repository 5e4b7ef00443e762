/*
 * Types a final IntegrationEntityId as NetSuiteQuery, adding no state; both constructors only call
 * the superclass, and getEntityType always returns EntityType.NetSuiteQuery.
 */
package org.alrania.integration.data.entity.id;

import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.IntegrationEntityId;

public final class NetSuiteQueryId extends IntegrationEntityId
{
    public NetSuiteQueryId()
    {
        super();
    }

    public NetSuiteQueryId(String id)
    {
        super(id);
    }

    @Override
    public EntityType getEntityType()
    {
        return EntityType.NetSuiteQuery;
    }
}
