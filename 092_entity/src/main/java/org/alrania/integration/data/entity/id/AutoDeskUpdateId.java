/*
 * Binds a final IntegrationEntityId to EntityType.AutoDeskUpdate: construction, with or without an
 * id string, is left entirely to the superclass, and serialVersionUID is declared explicitly.
 */
package org.alrania.integration.data.entity.id;

import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.IntegrationEntityId;

public final class AutoDeskUpdateId extends IntegrationEntityId
{

    private static final long serialVersionUID = 20120912L;

    public AutoDeskUpdateId()
    {
        super();
    }

    public AutoDeskUpdateId(String id)
    {
        super(id);
    }

    @Override
    public EntityType getEntityType()
    {
        return EntityType.AutoDeskUpdate;
    }
}
