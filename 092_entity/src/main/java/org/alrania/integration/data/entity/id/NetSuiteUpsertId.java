/*
 * Binds a final IntegrationEntityId to EntityType.NetSuiteUpsert; construction with or without an
 * id string is left to the superclass, and serialVersionUID is declared explicitly.
 */
package org.alrania.integration.data.entity.id;

import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.IntegrationEntityId;

public final class NetSuiteUpsertId extends IntegrationEntityId
{

    private static final long serialVersionUID = 20121031L;

    public NetSuiteUpsertId()
    {
        super();
    }

    public NetSuiteUpsertId(String id)
    {
        super(id);
    }

    @Override
    public EntityType getEntityType()
    {
        return EntityType.NetSuiteUpsert;
    }
}
