/*
 * Types a final IntegrationEntityId as MSGPUpdate; construction is delegated unchanged to the
 * superclass, and getEntityType returns that one constant for each instance.
 */
package org.alrania.integration.data.entity.id;

import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.IntegrationEntityId;

public final class MSGPUpdateId extends IntegrationEntityId
{

    private static final long serialVersionUID = 20120912L;

    public MSGPUpdateId()
    {
        super();
    }

    public MSGPUpdateId(String id)
    {
        super(id);
    }

    @Override
    public EntityType getEntityType()
    {
        return EntityType.MSGPUpdate;
    }
}
