/*
 * Non-final id typed as Source, adding no fields; both constructors delegate unchanged to the
 * superclass, and getEntityType is fixed.
 */
package org.alrania.integration.data.entity.id;

import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.IntegrationEntityId;

public class SourceId extends IntegrationEntityId
{
    public SourceId()
    {
        super();
    }

    public SourceId(String id)
    {
        super(id);
    }

    @Override
    public EntityType getEntityType()
    {
        return EntityType.Source;
    }
}
