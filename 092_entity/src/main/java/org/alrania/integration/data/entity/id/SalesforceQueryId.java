/*
 * Final id typed as SalesforceQuery with no fields of its own; both constructors pass through to
 * the superclass, and getEntityType is fixed.
 */
package org.alrania.integration.data.entity.id;

import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.IntegrationEntityId;

public final class SalesforceQueryId extends IntegrationEntityId
{
    public SalesforceQueryId()
    {
        super();
    }

    public SalesforceQueryId(String id)
    {
        super(id);
    }

    @Override
    public EntityType getEntityType()
    {
        return EntityType.SalesforceQuery;
    }
}
