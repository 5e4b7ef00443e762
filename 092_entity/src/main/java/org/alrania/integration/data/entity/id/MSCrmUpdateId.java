/*
 * Gives a final IntegrationEntityId the MSCrmUpdate type; the String constructor hands its id to
 * the superclass as is, and getEntityType returns the same constant for every instance.
 */
package org.alrania.integration.data.entity.id;

import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.IntegrationEntityId;

public final class MSCrmUpdateId extends IntegrationEntityId
{

    private static final long serialVersionUID = 20120912L;

    public MSCrmUpdateId()
    {
        super();
    }

    public MSCrmUpdateId(String id)
    {
        super(id);
    }

    @Override
    public EntityType getEntityType()
    {
        return EntityType.MSCrmUpdate;
    }
}
