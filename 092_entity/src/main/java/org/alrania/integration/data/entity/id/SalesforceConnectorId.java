/*
 * Types a final IntegrationEntityId as SalesforceConnector; it adds no state, and the String
 * constructor hands its id to the superclass unchanged.
 */
package org.alrania.integration.data.entity.id;

import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.IntegrationEntityId;

public final class SalesforceConnectorId extends IntegrationEntityId
{
    public SalesforceConnectorId()
    {
        super();
    }

    public SalesforceConnectorId(String id)
    {
        super(id);
    }

    @Override
    public EntityType getEntityType()
    {
        return EntityType.SalesforceConnector;
    }
}
