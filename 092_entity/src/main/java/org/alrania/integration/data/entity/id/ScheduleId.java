/*
 * Non-final IntegrationEntityId subclass typed as Schedule; it holds no state and passes both
 * constructors straight to the superclass.
 */
package org.alrania.integration.data.entity.id;

import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.IntegrationEntityId;

public class ScheduleId extends IntegrationEntityId
{
    public ScheduleId()
    {
        super();
    }

    public ScheduleId(String id)
    {
        super(id);
    }

    @Override
    public EntityType getEntityType()
    {
        return EntityType.Schedule;
    }
}
