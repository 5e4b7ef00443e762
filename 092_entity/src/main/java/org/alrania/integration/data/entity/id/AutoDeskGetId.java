/*
 * Gives an IntegrationEntityId the AutoDeskGet entity type; the no-argument and String
 * constructors only call the superclass, and getEntityType returns the same constant every time.
 */
package org.alrania.integration.data.entity.id;

import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.IntegrationEntityId;

public final class AutoDeskGetId extends IntegrationEntityId
{

    private static final long serialVersionUID = 20120912L;

    public AutoDeskGetId()
    {
        super();
    }

    public AutoDeskGetId(String id)
    {
        super(id);
    }

    @Override
    public EntityType getEntityType()
    {
        return EntityType.AutoDeskGet;
    }
}
