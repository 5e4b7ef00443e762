/*
 * Defines the Microsoft Dynamics CRM function activity type as one shared instance and builds
 * MSCrmFunctionActivity objects for it, either empty or rebuilt from a stored id and name.
 * MSCrmOperationType passes TYPE to its superclass. Content is accepted only when it is an
 * MSCrmFunction. Entity ids are built by the entity type that subtypeId selects.
 */
package org.alrania.integration.data.connector.operation;

import com.google.common.base.Optional;

import org.alrania.integration.data.connector.MSCrmFunction;
import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.IntegrationEntityId;
import org.alrania.integration.data.entity.operation.pipeline.PipelineActivity;
import org.alrania.integration.data.entity.operation.pipeline.PipelineActivityType;
import org.alrania.util.id.KongaGuid;

/**
 * Pipeline activity type for Microsoft Dynamics CRM functions.
 * 
 * @see MSCrmFunction
 * 
 */
public final class MSCrmFunctionActivityType extends PipelineActivityType {

    /**
     * The constructor is private, so TYPE is the only instance.
     */
    public static final MSCrmFunctionActivityType TYPE = new MSCrmFunctionActivityType();

    private MSCrmFunctionActivityType() {
        // Code 12 matches the one MSCrmOperationType gives its superclass.
        super(
                12,
                "MSCRM_FUNCTION",
                "MS CRM Function",
                "MS CRM Functions");
    }

    /**
     * Creates an activity of this type that wraps a Microsoft Dynamics CRM
     * function.
     * 
     * @return the newly created activity
     */
    @Override
    public PipelineActivity createEmptyActivity() {
        return new MSCrmFunctionActivity(getDisplayName());
    }

    @Override
    public PipelineActivity restoreEmptyActivity(KongaGuid id, String name) {
        // Keeps the stored id and name and attaches no function content.
        return new MSCrmFunctionActivity(id, name);
    }

    @Override
    public IntegrationEntityId createEntityId(String name,
            Optional<Integer> subtypeId) {

        // Unlike MSAX, the entity type is chosen by subtypeId: EntityType.fromId maps the number
        // to a type, which then builds the id from the name. subtypeId must be present, because
        // Guava's Optional.get throws IllegalStateException when it is absent.
        return EntityType.fromId(subtypeId.get())
                .getIntegrationId(name);
    }

    @Override
    public boolean accepts(Object content) {
        // instanceof is false for null, so null content is rejected.
        return content instanceof MSCrmFunction;
    }
}
