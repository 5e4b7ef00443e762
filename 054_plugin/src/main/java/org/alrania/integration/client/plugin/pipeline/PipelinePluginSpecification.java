/*
 * Describes which entity types a plugin specification version supports. Both factory methods hand
 * back the same shared default whatever version is asked for; that default supports Source, Target
 * and WebServiceCall entities and reports version 1.0.0.
 */
package org.alrania.integration.client.plugin.pipeline;

import com.google.common.collect.ImmutableSet;

import org.alrania.application.VersionFactory;
import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.util.version.Version;

/**
 * Describes the pipeline plugin specification and the entity types it supports.
 */
public abstract class PipelinePluginSpecification {

    private static final PipelinePluginSpecification DEFAULT = new DefaultImpl();

    public static PipelinePluginSpecification getLatest() {
        return DEFAULT;
    }

    public static PipelinePluginSpecification getSpecification(Version pluginSpecVersion) {
        return DEFAULT;
    }

    public abstract boolean isEntitySupported(IntegrationEntity entity);

    public abstract Version getVersion();

    private static class DefaultImpl extends PipelinePluginSpecification {

        private final Version version;
        private final ImmutableSet<EntityType> supportedTypes;

        public DefaultImpl() {
            // An immutable set, so the supported types stay fixed for the life of the shared
            // instance.
            supportedTypes = ImmutableSet.of(
                EntityType.Source, EntityType.Target, EntityType.WebServiceCall
            );
            version = VersionFactory.newVersion(1, 0, 0);
        }

        @Override
        public boolean isEntitySupported(IntegrationEntity entity) {
            // Only the entity's type is consulted; e.g. a Source entity is supported, and any type
            // outside the three is not.
            return supportedTypes.contains(entity.getEntityType());
        }

        @Override
        public Version getVersion() {
            return version;
        }
    }
}
