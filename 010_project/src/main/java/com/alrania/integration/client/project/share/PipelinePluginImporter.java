/*
 * Copies one entity's applied pipeline plugins from a source project's plugin info into a target
 * project's. For each source association, the manifest comes from the target's manifest cache, or
 * else is copied over from the source's cache. Associations whose manifest neither cache holds are
 * dropped. The rest are set on the target for the entity, each keeping its pipeline position.
 */
package com.alrania.integration.client.project.share;

import com.google.common.collect.Lists;

import java.util.Collections;
import java.util.List;

import org.alrania.application.cache.DataCacheException;
import org.alrania.integration.client.plugin.pipeline.AppliedPipelinePlugin;
import org.alrania.integration.client.plugin.pipeline.ProjectPluginInfo;
import org.alrania.integration.client.project.ManagedProject;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.plugin.PluginIdentifier;
import org.alrania.integration.plugin.pipeline.PipelinePluginManifest;

/**
 * Transfers plugin manifests and {@link AppliedPipelinePlugin} associations for
 * an imported {@link IntegrationEntity}.
 */
final class PipelinePluginImporter {

	private final ProjectPluginInfo from;
	private final ProjectPluginInfo to;

	public PipelinePluginImporter(ManagedProject source, ManagedProject target) {
		this.from = source.getPipelinePlugins();
		this.to = target.getPipelinePlugins();
	}

	public void transfer(IntegrationEntity entity) {
		List<AppliedPipelinePlugin> list = Lists.newArrayList();
		for (AppliedPipelinePlugin plugin : from.getAppliedPlugins().getAllAssociations(entity)) {
			// Matching is by name plus version, so a target manifest with the same name but
			// another version does not match.
			PipelinePluginManifest manifest = findExistingManifest(to, plugin.getPluginId());
			if (manifest == null) {
				manifest = transferManifest(plugin.getPluginId());
			}
			if (manifest != null) {
				list.add(new AppliedPipelinePlugin(entity.getID(), manifest, plugin.getPipelinePosition()));
			}
		}
		// Runs even when the list is empty, so the target always receives the associations rebuilt
		// here.
		to.getAppliedPlugins().setAssociations(entity, list);
	}

	private PipelinePluginManifest findExistingManifest(ProjectPluginInfo projectInfo, PluginIdentifier identifier) {
		try {
			for (PipelinePluginManifest manifest : projectInfo.getManifestCache().getCachedManifests()) {
				if (identifier.equals(new PluginIdentifier(manifest.getName(), manifest.getVersion()))) {
					return manifest;
				}
			}
		} catch (DataCacheException e) {
			// A cache read error is only printed, and the method then returns null, the same as
			// when nothing matches.
			e.printStackTrace();
		}
		return null;
	}

	private PipelinePluginManifest transferManifest(PluginIdentifier identifier) {
		PipelinePluginManifest manifest = findExistingManifest(from, identifier);
		if (manifest != null) {
			try {
				to.getManifestCache().add(Collections.singletonList(manifest));
			} catch (DataCacheException e) {
				e.printStackTrace();
			}
		}
		// Returns the source manifest even if adding it to the target cache failed.
		return manifest;
	}
}
