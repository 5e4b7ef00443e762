/*
 * Base for the five AutoDesk operation kinds, binding AbstractConnectorCall to AutoDeskEndpoint
 * and its id type. It stores the entity type id as an int property at construction and again on
 * restore. The target workspace is kept as one combined key string in the object-name property;
 * the name and id accessors decode it with AutoDeskConnectorWorkspace, and setWorkspaceId
 * re-encodes it. The XSD naming strategy and the property key list both derive from the subclass's
 * FunctionType and these shared keys.
 */
package org.alrania.integration.data.connector;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableSet;

import javax.annotation.Nullable;

import org.alrania.application.VersionFactory;
import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.IntegrationEntityId;
import org.alrania.integration.data.entity.id.AutoDeskEndpointId;
import org.alrania.integration.jitterbitconnector.AutoDeskConnectorWorkspace;
import org.alrania.integration.jitterbitconnector.ConnectorObject;
import org.alrania.util.persist.Persistor;
import org.alrania.util.version.Version;

public abstract class AutoDeskFunction
        extends
        AbstractConnectorCall<AutoDeskEndpoint, AutoDeskEndpointId> {

    /**
     * The operation kinds that subclasses report. getName gives the constant name, e.g. "UPSERT",
     * and getDescription gives an empty string.
     */
    public enum FunctionType
            implements
            ConnectorObject {

        CREATE,
        UPDATE,
        UPSERT,
        DELETE,
        GET;

        @Override
        public String getName() {
            return name();
        }

        @Override
        public String getDescription() {
            return "";
        }
    }

    /**
     * The entity types that AutoDeskFunction encompasses, as EntityType defines them.
     */
    public static final ImmutableSet<EntityType> allTypes() {
        return EntityType.AutoDeskFunction.getEncompassedTypes();
    }

    public AutoDeskFunction(String name,
                              EntityType type) {
        this(null,
             name,
             type);
    }

    public AutoDeskFunction(IntegrationEntityId id,
                              String name,
                              EntityType type) {
        super(type,
              id,
              name,
              "AUTODESK",
              AutoDeskEndpoint.class,
              AutoDeskEndpointId.class);

        setTypeIdProperty();
    }

    /**
     * Writes the numeric id of this entity's type under AUTODESK_TYPE.
     */
    private void setTypeIdProperty() {
        setIntProperty(CommonFunctionUtil.AUTODESK_TYPE,
                       getEntityType().getId());
    }

    @Override
    protected final String getEndpointIdPropertyName() {
        return CommonFunctionUtil.AUTODESK_ENDPOINT_ID;
    }

    public abstract FunctionType getFunctionType();

    public final Version getRequiredVersion() {
        return VersionFactory.newVersion(5, 1, 0, 1);
    }

    /**
     * The combined workspace key, or null when none is stored.
     */
    public final @Nullable String getWorkspaceNameAndId() {
        synchronized (getDataLock()) {
            return getProperty(CommonFunctionUtil.OBJECT_NAME);
        }
    }

    public final void setWorkspaceNameAndId(String workspaceNameAndId) {
        setStringProperty(CommonFunctionUtil.OBJECT_NAME,
                          Preconditions.checkNotNull(workspaceNameAndId));
    }

    public final @Nullable String getWorkspaceName() {
        AutoDeskConnectorWorkspace workspace = getWorkspace();

        return workspace == null ? null
                                 : workspace.getWorkspaceName();
    }

    /**
     * Decodes the stored key, or returns null when no key is stored; both getWorkspaceName and
     * getWorkspaceId go through here.
     */
    private @Nullable AutoDeskConnectorWorkspace getWorkspace() {
        String workspaceNameAndId = getWorkspaceNameAndId();

        return workspaceNameAndId == null ? null
                                          : AutoDeskConnectorWorkspace.fromWorkspaceKey(workspaceNameAndId);
    }

    public final @Nullable String getWorkspaceId() {
        AutoDeskConnectorWorkspace workspace = getWorkspace();

        return workspace == null ? null
                                 : workspace.getWorkspaceID();
    }

    /**
     * A workspace name must already be stored, otherwise checkState throws IllegalStateException.
     * The key is rebuilt from the new id and the existing name while the lock is held, so the name
     * that is read and the key that is written belong to the same state.
     */
    public final void setWorkspaceId(String workspaceId) {
        Preconditions.checkNotNull(workspaceId);

        synchronized (getDataLock()) {
            String workspaceName = getWorkspaceName();

            Preconditions.checkState(workspaceName != null);

            setWorkspaceNameAndId(new AutoDeskConnectorWorkspace(workspaceId,
                                                         workspaceName).toWorkspaceKey());
        }
    }

    /**
     * Re-stores the type id so that the property matches this entity's type whatever was
     * persisted.
     */
    protected final void restoreAdditionalData(Persistor persistor) {
        setTypeIdProperty();
    }

    /**
     * The second part is the lower-cased function type, an underscore and the workspace key; for
     * example, GET with key K gives "get_K".
     */
    @Override
    public final XsdNamingStrategy getXsdNamingStrategy() {
        return new XsdNamingStrategy("AUTODESK", getFunctionType().name().toLowerCase()
                + "_" + getWorkspaceNameAndId());
    }

    /**
     * Nine keys in a fixed order: the subclass's id and name keys, then the endpoint id, the type,
     * the workspace key, and the input and output XSD filename and root.
     */
    protected final String[] getPropertyKeys(String idNativeKey,
                                             String nameNativeKey) {
        return new String[] {
                        idNativeKey,
                        nameNativeKey,
                        CommonFunctionUtil.AUTODESK_ENDPOINT_ID,
                        CommonFunctionUtil.AUTODESK_TYPE,
                        CommonFunctionUtil.OBJECT_NAME,
                        INPUT_XSD_FILENAME,
                        INPUT_XSD_ROOT,
                        OUTPUT_XSD_FILENAME,
                        OUTPUT_XSD_ROOT };
    }
}
