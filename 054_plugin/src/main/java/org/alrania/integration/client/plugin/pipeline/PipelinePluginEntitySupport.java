/*
 * Static helpers that pick out the positions in a manifest meant for one entity type; unlike the
 * global store, optional positions are kept.
 */
package org.alrania.integration.client.plugin.pipeline;

import com.google.common.base.Predicate;

import java.util.Arrays;
import java.util.List;

import org.alrania.collections.KongaListUtils;
import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.plugin.pipeline.PipelinePluginManifest;
import org.alrania.integration.plugin.pipeline.PipelinePosition;

public final class PipelinePluginEntitySupport {

    public static PipelinePosition[] getApplicablePositions(final PipelinePluginManifest manifest, IntegrationEntity entity) {
        return getApplicablePositions(manifest, entity.getEntityType());
    }

    /**
     * Returns a new array in the manifest's position order, empty if no position matches; the
     * entity overload only reads the entity's type.
     */
    public static PipelinePosition[] getApplicablePositions(final PipelinePluginManifest manifest, final EntityType entityType) {
        List<PipelinePosition> applicablePositions = KongaListUtils.filter(Arrays.asList(manifest.getPipelinePositions()),
            new Predicate<PipelinePosition>() {
                @Override
                public boolean apply(PipelinePosition position) {
                    return position.getEntityType() == entityType;
                }
            }
        );
        return applicablePositions.toArray(new PipelinePosition[applicablePositions.size()]);
    }

    /**
     * Private so the class cannot be instantiated.
     */
    private PipelinePluginEntitySupport() {}
}
