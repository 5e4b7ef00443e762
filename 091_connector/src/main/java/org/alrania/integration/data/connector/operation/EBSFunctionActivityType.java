/*
 * Singleton descriptor for activities that hold an EBSFunction: it creates empty activities named
 * after its display name, restores them by guid, builds entity ids, and accepts only EBSFunction
 * instances.
 */
package org.alrania.integration.data.connector.operation;

import com.google.common.base.Optional;

import org.alrania.integration.data.connector.EBSFunction;
import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.IntegrationEntityId;
import org.alrania.integration.data.entity.operation.pipeline.PipelineActivity;
import org.alrania.integration.data.entity.operation.pipeline.PipelineActivityType;
import org.alrania.util.id.KongaGuid;

public final class EBSFunctionActivityType extends PipelineActivityType
{

    public static final EBSFunctionActivityType TYPE = new EBSFunctionActivityType();

    private EBSFunctionActivityType()
    {
        // Id 16 matches EBSOperationType's id.
        super(16, "EBS_FUNCTION", "EBS Program", "EBS Programs");
    }

    @Override
    public PipelineActivity createEmptyActivity()
    {
        return new EBSFunctionActivity(getDisplayName());
    }

    @Override
    public PipelineActivity restoreEmptyActivity(KongaGuid guid, String name)
    {
        return new EBSFunctionActivity(guid, name);
    }

    @Override
    public IntegrationEntityId createEntityId(String id, Optional<Integer> typeId)
    {
        // Resolves the entity type from typeId; an absent typeId makes Optional.get throw
        // IllegalStateException.
        return EntityType.fromId(typeId.get()).getIntegrationId(id);
    }

    @Override
    public boolean accepts(Object entity)
    {
        // False for null and for any other entity class.
        return entity instanceof EBSFunction;
    }

}
