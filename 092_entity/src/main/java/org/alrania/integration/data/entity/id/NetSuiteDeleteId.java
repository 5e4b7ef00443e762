/*
 * Id for NetSuiteDelete entities, left open to subclassing; both constructors defer to
 * IntegrationEntityId, getEntityType is fixed, and the class pins its own serialVersionUID.
 */
package org.alrania.integration.data.entity.id;

import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.IntegrationEntityId;

public class NetSuiteDeleteId extends IntegrationEntityId
{

    private static final long serialVersionUID = 20120912L;

    public NetSuiteDeleteId()
    {
        super();
    }

    public NetSuiteDeleteId(String id)
    {
        super(id);
    }

    @Override
    public EntityType getEntityType()
    {
        return EntityType.NetSuiteDelete;
    }
}
