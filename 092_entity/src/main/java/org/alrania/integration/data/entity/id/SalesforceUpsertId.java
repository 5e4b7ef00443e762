/*
 * Final id for SalesforceUpsert entities; both constructors defer to IntegrationEntityId, and
 * getEntityType always returns EntityType.SalesforceUpsert for each instance.
 */
package org.alrania.integration.data.entity.id;

import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.IntegrationEntityId;

public final class SalesforceUpsertId extends IntegrationEntityId
{
    public SalesforceUpsertId()
    {
        super();
    }

    public SalesforceUpsertId(String id)
    {
        super(id);
    }

    @Override
    public EntityType getEntityType()
    {
        return EntityType.SalesforceUpsert;
    }
}
