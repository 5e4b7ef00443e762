/*
 * Implements the NetSuiteFunction for the UPDATE operation. It adds its own EntityType, id type
 * and id and name keys, and inherits the shared keys, type-id handling and XSD naming from
 * NetSuiteFunction.
 */
package org.alrania.integration.data.connector;

import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.IdProperty;
import org.alrania.integration.data.entity.NameProperty;
import org.alrania.integration.data.entity.id.NetSuiteUpdateId;

public final class NetSuiteUpdate
    extends
        NetSuiteFunction
{

    @IdProperty
    public static final String NetSuite_UPDATE_ID = "netsuiteupdate_id";
    @NameProperty
    public static final String NetSuite_UPDATE_NAME = "netsuiteupdate_name";

    public NetSuiteUpdate(final String name)
    {
        super(
            null,
            name,
            EntityType.NetSuiteUpdate);
    }

    public NetSuiteUpdate(final NetSuiteUpdateId id, final String name)
    {
        super(
            id,
            name,
            EntityType.NetSuiteUpdate);
    }

    /**
     * The cast holds because both constructors pass only a NetSuiteUpdateId or null as the id.
     */
    @Override
    public NetSuiteUpdateId getID()
    {
        return (NetSuiteUpdateId)super.getID();
    }

    @Override
    public FunctionType getFunctionType()
    {
        return FunctionType.UPDATE;
    }

    /**
     * Puts netsuiteupdate_id and netsuiteupdate_name first, followed by every shared key that
     * NetSuiteFunction lists.
     */
    public String[] getPropertyKeys()
    {
        return getPropertyKeys(
            NetSuite_UPDATE_ID,
            NetSuite_UPDATE_NAME);
    }

}
