/*
 * Implements the NetSuiteFunction for the CREATE operation. It adds its own EntityType, id type
 * and id and name keys, and inherits the shared query, endpoint and XSD keys and the type-id
 * handling from the base class.
 */
package org.alrania.integration.data.connector;

import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.IdProperty;
import org.alrania.integration.data.entity.NameProperty;
import org.alrania.integration.data.entity.id.NetSuiteCreateId;

public final class NetSuiteCreate
    extends
        NetSuiteFunction
{

    @IdProperty
    public static final String NetSuite_CREATE_ID = "netsuitecreate_id";
    @NameProperty
    public static final String NetSuite_CREATE_NAME = "netsuitecreate_name";

    public NetSuiteCreate(final String name)
    {
        super(
            null,
            name,
            EntityType.NetSuiteCreate);
    }

    public NetSuiteCreate(final NetSuiteCreateId id, final String name)
    {
        super(
            id,
            name,
            EntityType.NetSuiteCreate);
    }

    /**
     * The cast holds because both constructors pass only a NetSuiteCreateId or null.
     */
    @Override
    public NetSuiteCreateId getID()
    {
        return (NetSuiteCreateId)super.getID();
    }

    @Override
    public FunctionType getFunctionType()
    {
        return FunctionType.CREATE;
    }

    /**
     * Puts netsuitecreate_id and netsuitecreate_name first, followed by every shared key that
     * NetSuiteFunction lists.
     */
    public String[] getPropertyKeys()
    {
        return getPropertyKeys(
            NetSuite_CREATE_ID,
            NetSuite_CREATE_NAME);
    }
}
