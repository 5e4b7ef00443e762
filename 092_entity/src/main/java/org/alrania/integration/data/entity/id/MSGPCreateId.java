/*
 * Binds a final IntegrationEntityId to EntityType.MSGPCreate; both constructors only delegate to
 * the superclass, and the class declares its own serialVersionUID.
 */
package org.alrania.integration.data.entity.id;

import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.IntegrationEntityId;

public final class MSGPCreateId extends IntegrationEntityId
{

    private static final long serialVersionUID = 20120912L;

    public MSGPCreateId()
    {
        super();
    }

    public MSGPCreateId(String id)
    {
        super(id);
    }

    @Override
    public EntityType getEntityType()
    {
        return EntityType.MSGPCreate;
    }
}
