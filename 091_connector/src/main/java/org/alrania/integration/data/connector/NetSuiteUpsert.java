/*
 * Implements the NetSuiteFunction for the UPSERT operation. It adds its own EntityType, id type
 * and id and name property keys, and leaves persistence, the type id and XSD naming to
 * NetSuiteFunction and its parents.
 */
package org.alrania.integration.data.connector;

import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.IdProperty;
import org.alrania.integration.data.entity.NameProperty;
import org.alrania.integration.data.entity.id.NetSuiteUpsertId;

/**
 * Represents a NetSuite "upsert" object.
 */
public final class NetSuiteUpsert
    extends
        NetSuiteFunction
{

    @IdProperty
    public static final String NetSuite_UPSERT_ID = "netsuiteupsert_id";
    @NameProperty
    public static final String NetSuite_UPSERT_NAME = "netsuiteupsert_name";

    public NetSuiteUpsert(final String name)
    {
        super(
            null,
            name,
            EntityType.NetSuiteUpsert);
    }

    public NetSuiteUpsert(final NetSuiteUpsertId id, final String name)
    {
        super(
            id,
            name,
            EntityType.NetSuiteUpsert);
    }

    /**
     * The cast holds because both constructors pass only a NetSuiteUpsertId or null as the id.
     */
    @Override
    public NetSuiteUpsertId getID()
    {
        return (NetSuiteUpsertId)super.getID();
    }

    @Override
    public FunctionType getFunctionType()
    {
        return FunctionType.UPSERT;
    }

    /**
     * Puts netsuiteupsert_id and netsuiteupsert_name first, followed by every shared key that
     * NetSuiteFunction lists.
     */
    public String[] getPropertyKeys()
    {
        return getPropertyKeys(
            NetSuite_UPSERT_ID,
            NetSuite_UPSERT_NAME);
    }
}
