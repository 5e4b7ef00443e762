/*
 * Implements the MSGP function for the UPDATE operation. It supplies its own EntityType, id type
 * and id and name keys, and inherits property storage, type-id handling and XSD naming from
 * MSGPFunction.
 */
package org.alrania.integration.data.connector;

import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.IdProperty;
import org.alrania.integration.data.entity.NameProperty;
import org.alrania.integration.data.entity.id.MSGPUpdateId;

public final class MSGPUpdate
    extends
        MSGPFunction
{

    @IdProperty
    public static final String MSGP_UPDATE_ID = "msgpupdate_id";
    @NameProperty
    public static final String MSGP_UPDATE_NAME = "msgpupdate_name";

    public MSGPUpdate(final String name)
    {
        super(
            null,
            name,
            EntityType.MSGPUpdate);
    }

    public MSGPUpdate(final MSGPUpdateId id, final String name)
    {
        super(
            id,
            name,
            EntityType.MSGPUpdate);
    }

    /**
     * The cast holds because both constructors pass only an MSGPUpdateId or null, and casting null
     * is allowed.
     */
    @Override
    public MSGPUpdateId getID()
    {
        return (MSGPUpdateId)super.getID();
    }

    @Override
    public FunctionType getFunctionType()
    {
        return MSGPFunction.FunctionType.UPDATE;
    }

    /**
     * Puts msgpupdate_id and msgpupdate_name ahead of the shared MSGP keys.
     */
    public String[] getPropertyKeys()
    {
        return getPropertyKeys(
            MSGP_UPDATE_ID,
            MSGP_UPDATE_NAME);
    }

}
