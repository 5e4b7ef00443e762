/*
 * Final id type whose getEntityType returns EntityType.Project rather than a constant matching the
 * class name; both constructors simply delegate to IntegrationEntityId.
 */
package org.alrania.integration.data.entity.id;

import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.IntegrationEntityId;

public final class IntegrationProjectId extends IntegrationEntityId
{
    public IntegrationProjectId()
    {
        super();
    }

    public IntegrationProjectId(String id)
    {
        super(id);
    }

    @Override
    public EntityType getEntityType()
    {
        return EntityType.Project;
    }
}
