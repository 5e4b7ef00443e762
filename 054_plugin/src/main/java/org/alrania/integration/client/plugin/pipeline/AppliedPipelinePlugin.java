/*
 * Value object tying a plugin, identified by name and version, to one integration entity at one
 * pipeline position. All three constructors lead into the last one, which builds the identifier
 * from a name and version taken either from a manifest or from the position's own plugin
 * identifier. A display name can be set later; it is left out of equals and hashCode, so two
 * instances that differ only in display name are equal.
 */
package org.alrania.integration.client.plugin.pipeline;

import com.google.common.base.Objects;
import com.google.common.base.Preconditions;

import org.alrania.integration.data.entity.IntegrationEntityId;
import org.alrania.integration.plugin.PluginIdentifier;
import org.alrania.integration.plugin.pipeline.PipelinePluginManifest;
import org.alrania.integration.plugin.pipeline.PipelinePosition;
import org.alrania.util.version.Version;

public final class AppliedPipelinePlugin {

    private final IntegrationEntityId entityId;
    private final PluginIdentifier pluginId;
    private final PipelinePosition pipelinePosition;
    /**
     * Mutable and possibly null; read through getDisplayName, which falls back to the plugin name.
     */
    private String displayName;

    public AppliedPipelinePlugin(IntegrationEntityId entityId, PipelinePluginManifest pluginRef,
        PipelinePosition pipelinePosition) {
        this(entityId, pluginRef.getName(), pluginRef.getVersion(), pipelinePosition);
    }

    public AppliedPipelinePlugin(IntegrationEntityId entityId, PipelinePosition pipelinePosition) {
        this(entityId, pipelinePosition.getPluginId().getName(),
            pipelinePosition.getPluginId().getVersion(), pipelinePosition);
    }

    public AppliedPipelinePlugin(IntegrationEntityId entityId, String pluginName, Version pluginVersion,
        PipelinePosition pipelinePosition) {

        this.entityId = Preconditions.checkNotNull(entityId, "entityId");
        this.pipelinePosition = Preconditions.checkNotNull(pipelinePosition, "position");
        // Name and version are not checked here; they go straight into the identifier.
        pluginId = new PluginIdentifier(pluginName, pluginVersion);
    }

    public PluginIdentifier getPluginId() {
        return pluginId;
    }

    public String getDisplayName() {
        return displayName != null ? displayName : pluginId.getName();
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public PipelinePosition getPipelinePosition() {
        return pipelinePosition;
    }

    public IntegrationEntityId getEntityId() {
        return entityId;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (obj instanceof AppliedPipelinePlugin) {
            return equals((AppliedPipelinePlugin) obj);
        }
        return false;
    }

    /**
     * Assumes other is non-null; the Object overload only calls it after an instanceof check,
     * which rules out null.
     */
    public boolean equals(AppliedPipelinePlugin other) {
        return entityId.equals(other.entityId) && pluginId.equals(other.pluginId) &&
            pipelinePosition.equals(other.pipelinePosition);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(entityId, pluginId, pipelinePosition);
    }
}
