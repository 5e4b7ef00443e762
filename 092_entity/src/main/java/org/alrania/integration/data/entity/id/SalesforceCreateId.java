/*
 * Final IntegrationEntityId subclass for SalesforceCreate: both constructors only call the
 * superclass, and getEntityType returns that one constant for every instance.
 */
package org.alrania.integration.data.entity.id;

import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.IntegrationEntityId;

public final class SalesforceCreateId extends IntegrationEntityId
{
    public SalesforceCreateId()
    {
        super();
    }

    public SalesforceCreateId(String id)
    {
        super(id);
    }

    @Override
    public EntityType getEntityType()
    {
        return EntityType.SalesforceCreate;
    }
}
