/*
 * Final id typed as SalesforceBulkLoad; both constructors delegate to IntegrationEntityId, and
 * getEntityType always returns EntityType.SalesforceBulkLoad, with no fields added.
 */
package org.alrania.integration.data.entity.id;

import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.IntegrationEntityId;

public final class SalesforceBulkLoadId extends IntegrationEntityId
{
    public SalesforceBulkLoadId()
    {
        super();
    }

    public SalesforceBulkLoadId(String id)
    {
        super(id);
    }

    @Override
    public EntityType getEntityType()
    {
        return EntityType.SalesforceBulkLoad;
    }
}
