/*
 * Final id for Script entities; both constructors only call IntegrationEntityId, and getEntityType
 * returns that single constant.
 */
package org.alrania.integration.data.entity.id;

import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.IntegrationEntityId;

public final class ScriptId extends IntegrationEntityId
{
    public ScriptId()
    {
        super();
    }

    public ScriptId(String id)
    {
        super(id);
    }

    @Override
    public EntityType getEntityType()
    {
        return EntityType.Script;
    }
}
