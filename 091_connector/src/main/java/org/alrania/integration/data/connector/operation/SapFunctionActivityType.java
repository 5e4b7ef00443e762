/*
 * Single descriptor for SAP function activities; the private constructor leaves TYPE as its only
 * instance. It creates empty activities named after its display name, rebuilds activities from a
 * stored id and name, makes SapFunctionId keys, and accepts only SapFunction objects.
 */
package org.alrania.integration.data.connector.operation;

import com.google.common.base.Optional;

import org.alrania.integration.data.connector.SapFunction;
import org.alrania.integration.data.entity.IntegrationEntityId;
import org.alrania.integration.data.entity.id.SapFunctionId;
import org.alrania.integration.data.entity.operation.pipeline.PipelineActivity;
import org.alrania.integration.data.entity.operation.pipeline.PipelineActivityType;
import org.alrania.util.id.KongaGuid;

/**
 * Activity type for {@link SapFunctionActivity}.
 */
public final class SapFunctionActivityType extends PipelineActivityType {

    public static final SapFunctionActivityType TYPE =
            new SapFunctionActivityType();

    private SapFunctionActivityType() {
        super(
                11,
                "SAP_FUNCTION",
                "SAP Function",
                "SAP Functions");
    }

    @Override
    public PipelineActivity createEmptyActivity() {
        return new SapFunctionActivity(getDisplayName());
    }

    @Override
    public PipelineActivity restoreEmptyActivity(final KongaGuid id,
                                                 final String name) {
        // Passes the stored id on, so the rebuilt activity keeps its identity.
        return new SapFunctionActivity(id, name);
    }

    @Override
    public IntegrationEntityId createEntityId(final String internalId,
                                              final Optional<Integer> version) {
        // The version is ignored, so every version of one internal id gives the same key.
        return new SapFunctionId(internalId);
    }

    @Override
    public boolean accepts(final Object obj) {
        // A null argument fails instanceof and is rejected.
        return obj instanceof SapFunction;
    }
}
