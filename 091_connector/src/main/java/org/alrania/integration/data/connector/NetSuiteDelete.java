/*
 * Implements the NetSuiteFunction for the DELETE operation. It adds its own EntityType, id type
 * and id and name property keys, and leaves persistence, the type id and XSD naming to
 * NetSuiteFunction and its parents.
 */
package org.alrania.integration.data.connector;

import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.IdProperty;
import org.alrania.integration.data.entity.NameProperty;
import org.alrania.integration.data.entity.id.NetSuiteDeleteId;

/**
 * Represents a NetSuite "delete" object.
 */
public final class NetSuiteDelete
    extends
        NetSuiteFunction
{

    @IdProperty
    public static final String NetSuite_DELETE_ID = "netsuitedelete_id";
    @NameProperty
    public static final String NetSuite_DELETE_NAME = "netsuitedelete_name";

    public NetSuiteDelete(final String name)
    {
        super(
            null,
            name,
            EntityType.NetSuiteDelete);
    }

    public NetSuiteDelete(final NetSuiteDeleteId id, final String name)
    {
        super(
            id,
            name,
            EntityType.NetSuiteDelete);
    }

    /**
     * The cast holds because both constructors pass only a NetSuiteDeleteId or null as the id.
     */
    @Override
    public NetSuiteDeleteId getID()
    {
        return (NetSuiteDeleteId)super.getID();
    }

    @Override
    public FunctionType getFunctionType()
    {
        return FunctionType.DELETE;
    }

    /**
     * Puts netsuitedelete_id and netsuitedelete_name first, followed by every shared key that
     * NetSuiteFunction lists.
     */
    public String[] getPropertyKeys()
    {
        return getPropertyKeys(
            NetSuite_DELETE_ID,
            NetSuite_DELETE_NAME);
    }
}
