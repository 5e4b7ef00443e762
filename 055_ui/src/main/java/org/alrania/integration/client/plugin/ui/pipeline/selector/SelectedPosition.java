/*
 * Pairs a pipeline position with the manifest cache for its server and turns that pair into an
 * AppliedPipelinePlugin for an owning entity. The constructor rejects a null position or a null
 * cache, and both fields are final. The display name is filled in from the cached manifest.
 */
package org.alrania.integration.client.plugin.ui.pipeline.selector;

import com.google.common.base.Preconditions;

import org.alrania.application.cache.DataCacheException;
import org.alrania.application.errorlog.ErrorLog;
import org.alrania.integration.client.plugin.pipeline.AppliedPipelinePlugin;
import org.alrania.integration.client.plugin.pipeline.cache.PipelinePluginManifestCache;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.plugin.pipeline.PipelinePosition;

public final class SelectedPosition {

	private final PipelinePosition position;
	private final PipelinePluginManifestCache cache;

	public SelectedPosition(PipelinePosition position, PipelinePluginManifestCache cache) {

		this.position = Preconditions.checkNotNull(position, "position");
		this.cache = Preconditions.checkNotNull(cache, "cache");
	}

	public PipelinePosition getPosition() {
		return position;
	}

	public PipelinePluginManifestCache getCache() {
		return cache;
	}

	public AppliedPipelinePlugin asAppliedPipelinePlugin(IntegrationEntity owner) {

		// The owner must not be null, because its ID becomes the applied plugin's owner reference.
		AppliedPipelinePlugin plugin = new AppliedPipelinePlugin(owner.getID(), position);
		setDisplayName(plugin);

		return plugin;
	}

	/**
	 * Looks up the manifest by plugin name. On a DataCacheException the error is logged and the
	 * display name is left unset, so the conversion still returns the plugin.
	 */
	private void setDisplayName(AppliedPipelinePlugin plugin) {
		String pluginName = position.getPluginId().getName();

		try {
			plugin.setDisplayName(cache.getCachedManifest(pluginName).getDisplayName());

		} catch (DataCacheException e) {
			ErrorLog.log(getClass(), "Failed to lookup the display name for plugin " + position.getPluginId(), e);
		}
	}
}
