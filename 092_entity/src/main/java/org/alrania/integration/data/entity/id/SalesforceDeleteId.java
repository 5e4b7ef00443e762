/*
 * Gives a final IntegrationEntityId the SalesforceDelete type; construction is left wholly to the
 * superclass, and getEntityType always reports EntityType.SalesforceDelete.
 */
package org.alrania.integration.data.entity.id;

import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.IntegrationEntityId;

public final class SalesforceDeleteId extends IntegrationEntityId
{
    public SalesforceDeleteId()
    {
        super();
    }

    public SalesforceDeleteId(String id)
    {
        super(id);
    }

    @Override
    public EntityType getEntityType()
    {
        return EntityType.SalesforceDelete;
    }
}
