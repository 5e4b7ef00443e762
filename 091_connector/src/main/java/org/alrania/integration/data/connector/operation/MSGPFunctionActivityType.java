/*
 * Defines the Microsoft Dynamics GP function activity type as one shared instance and builds
 * MSGPFunctionActivity objects for it, either empty or rebuilt from a stored id and name.
 * MSGPOperationType passes TYPE to its superclass. Content is accepted only when it is an
 * MSGPFunction. Entity ids are built by the entity type that subtypeId selects.
 */
package org.alrania.integration.data.connector.operation;

import com.google.common.base.Optional;

import org.alrania.integration.data.connector.MSGPFunction;
import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.IntegrationEntityId;
import org.alrania.integration.data.entity.operation.pipeline.PipelineActivity;
import org.alrania.integration.data.entity.operation.pipeline.PipelineActivityType;
import org.alrania.util.id.KongaGuid;

/**
 * Pipeline activity type for Microsoft Dynamics GP functions.
 * 
 * @see MSGPFunction
 * 
 */
public final class MSGPFunctionActivityType extends PipelineActivityType {

    /**
     * The constructor is private, so TYPE is the only instance.
     */
    public static final MSGPFunctionActivityType TYPE = new MSGPFunctionActivityType();

    private MSGPFunctionActivityType() {
        // Code 13 matches the one MSGPOperationType gives its superclass.
        super(
                13,
                "MSGP_FUNCTION",
                "MS GP Function",
                "MS GP Functions");
    }

    /**
     * Creates an activity of this type that wraps a Microsoft Dynamics GP
     * function.
     * 
     * @return the newly created activity
     */
    @Override
    public PipelineActivity createEmptyActivity() {
        return new MSGPFunctionActivity(getDisplayName());
    }

    @Override
    public PipelineActivity restoreEmptyActivity(KongaGuid id, String name) {
        // Keeps the stored id and name and attaches no function content.
        return new MSGPFunctionActivity(id, name);
    }

    @Override
    public IntegrationEntityId createEntityId(String name,
            Optional<Integer> subtypeId) {

        // EntityType.fromId turns subtypeId into an entity type, which builds the id from the
        // name. subtypeId must be present, because Guava's Optional.get throws
        // IllegalStateException when it is absent.
        return EntityType.fromId(subtypeId.get())
                .getIntegrationId(name);
    }

    @Override
    public boolean accepts(Object content) {
        // instanceof is false for null, so null content is rejected.
        return content instanceof MSGPFunction;
    }
}
