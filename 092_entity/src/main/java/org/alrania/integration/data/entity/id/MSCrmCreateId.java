/*
 * Final IntegrationEntityId subclass for MSCrmCreate, declaring an explicit serialVersionUID;
 * constructors delegate unchanged to the superclass and getEntityType always returns
 * EntityType.MSCrmCreate.
 */
package org.alrania.integration.data.entity.id;

import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.IntegrationEntityId;

public final class MSCrmCreateId extends IntegrationEntityId
{

    private static final long serialVersionUID = 20120912L;

    public MSCrmCreateId()
    {
        super();
    }

    public MSCrmCreateId(String id)
    {
        super(id);
    }

    @Override
    public EntityType getEntityType()
    {
        return EntityType.MSCrmCreate;
    }
}
