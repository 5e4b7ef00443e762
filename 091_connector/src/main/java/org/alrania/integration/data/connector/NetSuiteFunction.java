/*
 * Defines the abstract base for NETSUITE connector calls that run against a NetSuiteEndpoint,
 * storing their settings as properties under fixed keys. Each subclass passes its EntityType and
 * reports one of five FunctionType values. The type id is written to netsuite_operation both in
 * the constructor and on restore. restoreAdditionalData then hands control to
 * restoreAdditionalTypeSpecificData, which subclasses override to restore their own extra data.
 * The XSD name part is built from the function type and the object name, so the object name should
 * be set before it is needed.
 */
package org.alrania.integration.data.connector;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableSet;

import org.alrania.application.VersionFactory;
import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.IntegrationEntityId;
import org.alrania.integration.data.entity.id.NetSuiteEndpointId;
import org.alrania.integration.jitterbitconnector.ConnectorObject;
import org.alrania.util.persist.Persistor;
import org.alrania.util.version.Version;

public abstract class NetSuiteFunction
    extends
        AbstractConnectorCall<NetSuiteEndpoint, NetSuiteEndpointId>
{

    /**
     * These are the operation kinds a function can report. The connector-facing name is the
     * constant's name, and the description is always empty.
     */
    public static enum FunctionType implements ConnectorObject
    {
        CREATE,
        UPDATE,
        UPSERT,
        DELETE,
        QUERY;

        @Override
        public String getName()
        {
            return name();
        }

        @Override
        public String getDescription()
        {
            return "";
        }
    }


    /**
     * Returns the types that the EntityType.NetSuiteFunction entry encompasses.
     */
    public final static ImmutableSet<EntityType> allTypes() {
        return EntityType.NetSuiteFunction.getEncompassedTypes();
    }

    private static final String HANDLED_BY_CONNECTOR_TYPE = "NETSUITE";

    /**
     * Use this for an entity that has no id yet; it forwards a null id to the full constructor.
     */
    public NetSuiteFunction(
            final String name,
            final EntityType entityType)
    {
        this(
            null,
            name,
            entityType);
    }

    public NetSuiteFunction(
            final IntegrationEntityId id,
            final String name,
            final EntityType entityType)
    {
        super(
            entityType,
            id,
            name,
            HANDLED_BY_CONNECTOR_TYPE,
            NetSuiteEndpoint.class,
            NetSuiteEndpointId.class);

        // Sets the type id right after construction, and restoreAdditionalData sets it again after
        // a restore.
        setTypeIdProperty();
    }

    private void setTypeIdProperty()
    {
        setIntProperty(
            "netsuite_operation",
            getEntityType().getId());
    }

    @Override
    protected final String getEndpointIdPropertyName()
    {
        return "netsuiteendpoint_id";
    }

    public abstract FunctionType getFunctionType();

    /**
     * This method is not final, so a subclass can return a different version; NetSuiteQuery
     * overrides it.
     */
    public Version getRequiredVersion()
    {
        return VersionFactory.newVersion(5, 3, 0, 1);
    }

    public final String getObjectName()
    {
        synchronized (getDataLock()) {
            final String value = getProperty("object_name");
            return value == null ? null : value;
        }
    }

    public final void setObjectName(final String name)
    {
        setStringProperty(
            "object_name",
            Preconditions.checkNotNull(name));
    }

    /**
     * This method is final, and it always rewrites the type id before calling the subclass hook.
     * Subclasses therefore extend restoring through restoreAdditionalTypeSpecificData rather than
     * overriding this method.
     */
    protected final void restoreAdditionalData(
            final Persistor persistor)
    {
        setTypeIdProperty();
        restoreAdditionalTypeSpecificData(persistor);
    }

    /**
     * Default hook that restores nothing. NetSuiteQuery overrides it to read its query XML back
     * in.
     */
    protected void restoreAdditionalTypeSpecificData(
            final Persistor persistor)
    {
        // default nothing
    }

    @Override
    public final XsdNamingStrategy getXsdNamingStrategy()
    {
        // Example: a QUERY function with object name customer gets the name part query_customer.
        return new XsdNamingStrategy(
            HANDLED_BY_CONNECTOR_TYPE,
            getFunctionType().name().toLowerCase() + "_" + getObjectName());
    }

    protected final String[] getPropertyKeys(
            final String idKey,
            final String nameKey)
    {
        // Every subclass gets queryxml, pagesize and advancedsearch in its key list, not only
        // NetSuiteQuery.
        return new String[] {
                idKey,
                nameKey,
                "queryxml",
                "pagesize",
                "advancedsearch",
                "netsuiteendpoint_id",
                "netsuite_operation",
                "object_name",
                "input_xsd_filename",
                "input_xsd_root",
                "output_xsd_filename",
                "output_xsd_root"
        };
    }
}
