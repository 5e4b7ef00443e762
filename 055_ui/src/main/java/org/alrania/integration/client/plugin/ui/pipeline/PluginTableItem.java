/*
 * Describes one row of the plugin position table: a plugin identifier, its pipeline position and a
 * display name. An item can be built from a position and a name, or from an applied plugin. It can
 * also be turned back into an applied plugin for a given entity.
 */
package org.alrania.integration.client.plugin.ui.pipeline;

import com.google.common.collect.ComparisonChain;

import org.alrania.integration.client.plugin.pipeline.AppliedPipelinePlugin;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.plugin.PluginIdentifier;
import org.alrania.integration.plugin.pipeline.PipelinePosition;
import org.alrania.integration.plugin.pipeline.RelativePosition;
import org.alrania.util.version.Version;

public final class PluginTableItem implements Comparable<PluginTableItem> {

	private final PluginIdentifier pluginId;
	private final PipelinePosition position;
	private final String pluginDisplayName;

	public PluginTableItem(PipelinePosition position, String pluginDisplayName) {
		this.pluginId = position.getPluginId();
		this.position = position;
		this.pluginDisplayName = pluginDisplayName;
	}

	public PluginTableItem(AppliedPipelinePlugin appliedPlugin) {
		this.pluginId = appliedPlugin.getPluginId();
		this.pluginDisplayName = appliedPlugin.getDisplayName();
		this.position = appliedPlugin.getPipelinePosition();
	}

	/**
	 * Only the entity ID, this item's position and the display name are carried into the new
	 * applied plugin.
	 */
	public AppliedPipelinePlugin asAppliedPipelinePlugin(IntegrationEntity entity) {
		AppliedPipelinePlugin applied = new AppliedPipelinePlugin(entity.getID(), position);
		applied.setDisplayName(pluginDisplayName);
		return applied;
	}

	public PluginIdentifier getPluginId() {
		return pluginId;
	}

	public String getPluginName() {
		return pluginId.getName();
	}

	public Version getPluginVersion() {
		return pluginId.getVersion();
	}

	public String getDisplayName() {
		return pluginDisplayName;
	}

	public PipelinePosition getPipelinePosition() {
		return position;
	}

	public RelativePosition getRelativePosition() {
		return position.getRelativePosition();
	}

	/**
	 * A position that is not optional counts as global, and the name column shows global plugins
	 * in blue.
	 */
	public boolean isGlobal() {
		return !position.isOptional();
	}

	@Override
	public int compareTo(PluginTableItem that) {
		// Orders items by position first, using the same comparator as the table's position
		// column, and then by display name; for example, two items at equal positions named Beta
		// and Alpha sort with Alpha first.
		return ComparisonChain.start()
				.compare(this.position, that.position, new PositionComparator())
				.compare(this.pluginDisplayName, that.pluginDisplayName)
				.result();
	}
}
