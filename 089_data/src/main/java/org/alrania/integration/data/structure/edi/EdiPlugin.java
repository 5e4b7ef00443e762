package org.alrania.integration.data.structure.edi;

import com.google.common.base.Preconditions;

import org.alrania.application.VersionFactory;
import org.alrania.application.config.ApplicationConfiguration;
import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.plugin.PluginIdentifier;
import org.alrania.integration.plugin.pipeline.PipelinePosition;
import org.alrania.integration.plugin.pipeline.RelativePosition;
import org.alrania.util.version.IllegalVersionException;
import org.alrania.util.version.Version;

/**
 * Contains constants and utility methods associated with the EDI plugin.
 */
public final class EdiPlugin {

    private EdiPlugin() {
    }

    /**
     * Obtain a PipelinePosition in the source data pipeline.
     * This is just a convenience method.
     *
     * @return post-EDI-in-source-data pipeline position instance.
     */
    public static PipelinePosition forSource() {
        return getPipelinePosition(EntityType.Source);
    }

    /**
     * Obtain a pipeline position for where this plugin should live in a pipeline.
     *
     * @param type entity type.  Can be only {@link EntityType#Source} or {@link EntityType#Target}.
     * @return non-optional PipelinePosition for this plugin
     * @throws IllegalArgumentException if type is not {@link EntityType#Source} or {@link EntityType#Target}.
     */
    public static PipelinePosition getPipelinePosition(EntityType type) {
        // Rejects null and every entity type other than Source and Target.
        Preconditions.checkArgument(type == EntityType.Source || type == EntityType.Target, "type must be one of Source or Target, was " + type);
        return new PipelinePosition(
            getPluginId(),
            type,
            type == EntityType.Source ? RelativePosition.POST : RelativePosition.PRE, // after for sources, before for targets
            50,
            true);
    }

    /**
     * Obtain the well-known plugin id for {@code EdiPlugin}.
     * @return the pipeline plugin id for EdiPlugin.
     */
    public static PluginIdentifier getPluginId() {
        try {
            // Both values come from configuration, falling back to the built-in name and version
            // when unset.
            String name = ApplicationConfiguration.getString("EdiPlugin.Name", "http://www.alrania.com/plugins/pipeline/user/EDIReader");
            Version version = ApplicationConfiguration.getVersion("EdiPlugin.Version", VersionFactory.fromString("1.0.0-beta"));
            return new PluginIdentifier(name, version);
        } catch (IllegalVersionException e) {
            // The checked IllegalVersionException is rethrown unchecked so callers need not handle
            // it.
            throw new RuntimeException(e);
        }
    }
}
