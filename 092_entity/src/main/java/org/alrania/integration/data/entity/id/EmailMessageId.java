/*
 * Tags an IntegrationEntityId as EmailMessage, holding no state of its own and delegating both
 * constructors to the superclass; the class is not final, so it may be subclassed.
 */
package org.alrania.integration.data.entity.id;

import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.IntegrationEntityId;

public class EmailMessageId extends IntegrationEntityId
{
    public EmailMessageId()
    {
        super();
    }

    public EmailMessageId(String id)
    {
        super(id);
    }

    @Override
    public EntityType getEntityType()
    {
        return EntityType.EmailMessage;
    }
}
