/*
 * Defines the abstract base for MSGP connector calls that run against an MSGPEndpoint, keeping
 * their settings as properties under fixed keys. Each concrete subclass passes in its own
 * EntityType and reports one FunctionType. The constructor and restoreAdditionalData both write
 * the entity type's id into msgp_type, so the value is present on a freshly built object and again
 * after a restore. The XSD name part combines the function type with the object name, so
 * setObjectName should run before that name is requested. Subclasses call getPropertyKeys(idKey,
 * nameKey) to put their own id and name keys ahead of the shared ones.
 */
package org.alrania.integration.data.connector;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableSet;

import org.alrania.application.VersionFactory;
import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.IntegrationEntityId;
import org.alrania.integration.data.entity.id.MSGPEndpointId;
import org.alrania.integration.jitterbitconnector.ConnectorObject;
import org.alrania.util.persist.Persistor;
import org.alrania.util.version.Version;

public abstract class MSGPFunction
    extends
        AbstractConnectorCall<MSGPEndpoint, MSGPEndpointId>
{

    /**
     * These are the operation kinds an MSGP function can report. The connector-facing name is the
     * constant's own name, and the description is always empty.
     */
    public static enum FunctionType implements ConnectorObject
    {
        CREATE,
        UPDATE,
        DELETE,
        RETRIEVE;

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
     * Delegates to the EntityType.MSGPFunction entry, so the result is exactly the set of types
     * that entry encompasses.
     */
    public final static ImmutableSet<EntityType> allTypes() {
        return EntityType.MSGPFunction.getEncompassedTypes();
    }

    private static final String HANDLED_BY_CONNECTOR_TYPE = "MSGP";

    /**
     * Use this for an entity that has no id yet; it forwards a null id to the full constructor.
     */
    public MSGPFunction(
            final String name,
            final EntityType entityType)
    {
        this(
            null,
            name,
            entityType);
    }

    public MSGPFunction(
            final IntegrationEntityId id,
            final String name,
            final EntityType entityType)
    {
        super(
            entityType,
            id,
            name,
            HANDLED_BY_CONNECTOR_TYPE,
            MSGPEndpoint.class,
            MSGPEndpointId.class);

        // Records the entity type id as soon as the object exists; restoreAdditionalData repeats
        // this after persisted data is loaded.
        setTypeIdProperty();
    }

    private void setTypeIdProperty()
    {
        setIntProperty(
            "msgp_type",
            getEntityType().getId());
    }

    @Override
    protected final String getEndpointIdPropertyName()
    {
        return "msgpendpoint_id";
    }

    public abstract FunctionType getFunctionType();

    public final Version getRequiredVersion()
    {
        return VersionFactory.newVersion(5, 0, 0, 500);
    }

    public final String getObjectName()
    {
        synchronized (getDataLock()) {
            final String value = getProperty("object_name");
            return value == null ? null : value;
        }
    }

    /**
     * checkNotNull throws NullPointerException on a null name before anything is stored.
     */
    public final void setObjectName(final String name)
    {
        setStringProperty(
            "object_name",
            Preconditions.checkNotNull(name));
    }

    protected final void restoreAdditionalData(
            final Persistor persistor)
    {
        setTypeIdProperty();
    }

    /**
     * Example: an UPDATE function with object name Order gets the name part update_Order. If the
     * object name was never set, the part is update_null.
     */
    @Override
    public final XsdNamingStrategy getXsdNamingStrategy()
    {
        return new XsdNamingStrategy(
            HANDLED_BY_CONNECTOR_TYPE,
            getFunctionType().name().toLowerCase() + "_" + getObjectName());
    }

    /**
     * Builds a new array on each call, with the subclass's id and name keys first and the shared
     * keys after them in a fixed order.
     */
    protected final String[] getPropertyKeys(
            final String idKey,
            final String nameKey)
    {
        return new String[] {
                idKey,
                nameKey,
                "msgpendpoint_id",
                "msgp_type",
                "object_name",
                "input_xsd_filename",
                "input_xsd_root",
                "output_xsd_filename",
                "output_xsd_root"
        };
    }
}
