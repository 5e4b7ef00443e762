/*
 * Singleton descriptor for the activity kind that holds an AutoDeskFunction: it creates empty or
 * guid-restored activities, resolves entity ids, and decides which objects may fill the slot.
 */
package org.alrania.integration.data.connector.operation;

import com.google.common.base.Optional;

import org.alrania.integration.data.connector.AutoDeskFunction;
import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.IntegrationEntityId;
import org.alrania.integration.data.entity.operation.pipeline.PipelineActivity;
import org.alrania.integration.data.entity.operation.pipeline.PipelineActivityType;
import org.alrania.util.id.KongaGuid;

public final class AutoDeskFunctionActivityType extends PipelineActivityType
{
    /**
     * The only instance, since the constructor is private.
     */
    public static final AutoDeskFunctionActivityType TYPE = new AutoDeskFunctionActivityType();

    private AutoDeskFunctionActivityType()
    {
        // Numeric id 14 is also the id of AutoDeskOperationType.
        super(14, "AUTODESK_FUNCTION", "PLM 360 Function", "PLM 360 Functions");
    }

    @Override
    public PipelineActivity createEmptyActivity()
    {
        return new AutoDeskFunctionActivity(getDisplayName());
    }

    @Override
    public PipelineActivity restoreEmptyActivity(KongaGuid guid, String name)
    {
        return new AutoDeskFunctionActivity(guid, name);
    }

    @Override
    public IntegrationEntityId createEntityId(String id, Optional<Integer> typeId)
    {
        // The entity type comes from typeId rather than being fixed, because the operation type
        // recognizes several entity types; an absent typeId makes Optional.get throw
        // IllegalStateException.
        return EntityType.fromId(typeId.get()).getIntegrationId(id);
    }

    @Override
    public boolean accepts(Object entity)
    {
        // Subclass instances pass too; null does not.
        return entity instanceof AutoDeskFunction;
    }
}
