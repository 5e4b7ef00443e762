/*
 * Non-final IntegrationEntityId subclass typed as JmsMessage; it adds no state, forwards both
 * constructors to the superclass unchanged, and fixes getEntityType to one constant.
 */
package org.alrania.integration.data.entity.id;

import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.IntegrationEntityId;

public class JmsMessageId extends IntegrationEntityId
{
    public JmsMessageId()
    {
        super();
    }

    public JmsMessageId(String id)
    {
        super(id);
    }

    @Override
    public EntityType getEntityType()
    {
        return EntityType.JmsMessage;
    }
}
