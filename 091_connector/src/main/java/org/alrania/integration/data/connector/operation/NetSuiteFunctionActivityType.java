/*
 * Defines the NetSuite function activity type as one shared instance and builds
 * NetSuiteFunctionActivity objects for it, either empty or rebuilt from a stored id and name.
 * NetSuiteOperationType passes TYPE to its superclass. Content is accepted only when it is a
 * NetSuiteFunction. Entity ids are built by the entity type that subtypeId selects.
 */
package org.alrania.integration.data.connector.operation;

import com.google.common.base.Optional;

import org.alrania.integration.data.connector.NetSuiteFunction;
import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.IntegrationEntityId;
import org.alrania.integration.data.entity.operation.pipeline.PipelineActivity;
import org.alrania.integration.data.entity.operation.pipeline.PipelineActivityType;
import org.alrania.util.id.KongaGuid;

/**
 * Type of a pipeline activity that represents a NetSuite function.
 */
public final class NetSuiteFunctionActivityType extends PipelineActivityType {

    /**
     * The constructor is private, so TYPE is the only instance.
     */
    public static final NetSuiteFunctionActivityType TYPE = new NetSuiteFunctionActivityType();

    private NetSuiteFunctionActivityType() {
        // Code 18 matches the one NetSuiteOperationType gives its superclass.
        super(
                18,
                "NETSUITE_FUNCTION",
                "NetSuite Function",
                "NetSuite Functions");
    }

    /**
     * Creates an activity for a NetSuite function.
     * 
     * @return the newly created activity
     */
    @Override
    public PipelineActivity createEmptyActivity() {
        return new NetSuiteFunctionActivity(getDisplayName());
    }

    @Override
    public PipelineActivity restoreEmptyActivity(KongaGuid id, String name) {
        // Keeps the stored id and name and attaches no function content.
        return new NetSuiteFunctionActivity(id, name);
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
        return content instanceof NetSuiteFunction;
    }
}
