package org.alrania.integration.plugin.pipeline;

import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.plugin.PluginIdentifier;

/**
 * A position in the application pipeline.
 * 
 */
public class PipelinePosition {
    /**
     * The default execution order for a plugin position.
     */
    public static final int DEFAULT_EXECUTION_ORDER = 50;

    private final PluginIdentifier pluginId;
    private final EntityType entityType;
    private final RelativePosition relativePosition;
    private final int executionOrder;
    private final boolean optional;

    /**
     * Creates a new configuration for a position in the application pipeline.
     * 
     * @param pluginId
     *            the plugin id
     * @param entityType
     *            the type of entity that is passed through the pipeline
     * @param relativePosition
     *            the relative position of the location of the plugin in the pipeline
     * @param executionOrder
     *            the execution order of the plugin
     * @param optional
     *            {@code true} if the plugin is optional and {@code false} if it is required
     * 
     * @throws IllegalArgumentException
     *             if the plugin id is {@code null}, if the entity type is {@code null} or if the relative position is
     *             {@code null}
     */
    public PipelinePosition(final PluginIdentifier pluginId, final EntityType entityType,
                            final RelativePosition relativePosition, final int executionOrder,
                            final boolean optional) {
        // These null checks let equals and hashCode dereference the fields without guards.
        if (pluginId == null) {
            throw new IllegalArgumentException("pluginId cannot be null.");
        }

        if (entityType == null) {
            throw new IllegalArgumentException("type cannot be null.");
        }

        if (relativePosition == null) {
            throw new IllegalArgumentException("relative cannot be null.");
        }

        this.pluginId = pluginId;
        this.entityType = entityType;
        this.relativePosition = relativePosition;
        // executionOrder is not range-checked; any int, negative included, is accepted.
        this.executionOrder = executionOrder;
        this.optional = optional;
    }

    /**
     * Returns the plugin id.
     * 
     * @return the plugin id
     */
    public PluginIdentifier getPluginId() {
        return pluginId;
    }

    /**
     * Returns the type of entity for this position in the pipeline.
     * 
     * @return the type of entity for this position in the pipeline
     */
    public EntityType getEntityType() {
        return entityType;
    }

    /**
     * Returns the relative position of the location of the plugin in the pipeline.
     * 
     * @return the relative position of the location of the plugin in the pipeline
     */
    public RelativePosition getRelativePosition() {
        return relativePosition;
    }

    /**
     * Returns whether the plugin is optional or not.
     * 
     * @return {@code true} if the plugin is optional and {@code false} if it is required
     */
    public boolean isOptional() {
        return optional;
    }

    /**
     * Returns the execution order of the plugin.
     *
     * @return the execution order
     */
    public int getExecutionOrder() {
        return executionOrder;
    }

    public boolean equals(final Object obj) {
        if (obj == this) {
            return true;
        }
        if (obj instanceof PipelinePosition) {
            return equals((PipelinePosition) obj);
        }
        // Object.equals is reference identity, and the same reference already returned above, so
        // any other type yields false.
        return super.equals(obj);
    }

    /**
     * Equality covers plugin id, entity type, relative position and optional flag, but not
     * executionOrder: positions differing only in order are equal and collapse in a hash set.
     * Entity type is compared by reference.
     */
    private boolean equals(final PipelinePosition other) {
        return pluginId.equals(other.getPluginId())
            && entityType == other.getEntityType()
            && relativePosition.equals(other.getRelativePosition())
            && optional == other.isOptional();
    }

    @Override
    public int hashCode() {
        // Hashes the same four fields that equals compares, so equal positions get equal hashes;
        // 1231 and 1237 are the values Boolean.hashCode gives for true and false.
        int hash = 17;
        hash = 31 * hash + pluginId.hashCode();
        hash = 31 * hash + entityType.hashCode();
        hash = 31 * hash + relativePosition.hashCode();
        hash = 31 * hash + (optional ? 1231 : 1237);
        return hash;
    }

    public String toString() {
        // The plugin id is not printed, so positions of different plugins can look identical here.
        final StringBuilder builder = new StringBuilder()
            .append("PipelinePosition:[")
            .append("EntityType=").append(entityType)
            .append(", Relative=").append(relativePosition)
            .append(", ExecOrder=").append(executionOrder)
            .append(", IsOptional=").append(optional)
            .append("]");
        return builder.toString();
    }
}
