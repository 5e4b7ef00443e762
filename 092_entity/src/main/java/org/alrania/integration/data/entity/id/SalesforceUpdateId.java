/*
 * Binds a final IntegrationEntityId to EntityType.SalesforceUpdate; the no-argument and String
 * constructors only delegate to the superclass, adding no state.
 */
package org.alrania.integration.data.entity.id;

import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.IntegrationEntityId;

public final class SalesforceUpdateId extends IntegrationEntityId
{
    public SalesforceUpdateId()
    {
        super();
    }

    public SalesforceUpdateId(String id)
    {
        super(id);
    }

    @Override
    public EntityType getEntityType()
    {
        return EntityType.SalesforceUpdate;
    }
}
