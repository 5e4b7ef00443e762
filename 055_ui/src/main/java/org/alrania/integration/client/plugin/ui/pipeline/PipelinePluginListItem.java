/*
 * Wraps one manifest as a list row with the plugin icon, its display name and a key-value tooltip.
 * The tooltip text is built once in the constructor and reused for every repaint and for
 * applyToolTipTo, so it shows the manifest as it was when the item was created.
 */
package org.alrania.integration.client.plugin.ui.pipeline;

import javax.swing.JComboBox;

import org.alrania.integration.client.ui.icons.ClientIcons;
import org.alrania.integration.plugin.pipeline.PipelinePluginManifest;
import org.alrania.ui.util.decorator.ListDecor;
import org.alrania.ui.util.decorator.ListDecorator;

final class PipelinePluginListItem implements ListDecorator {

	private final PipelinePluginManifest plugin;
	private final String tooltip;

	public PipelinePluginListItem(PipelinePluginManifest plugin) {
		this.plugin = plugin;
		this.tooltip = new PipelinePluginToolTip(plugin).get();
	}

	@Override
	public void decorate(ListDecor decor, boolean selected) {
		decor.setIcon(ClientIcons.PLUGIN_16);
		decor.setText(plugin.getDisplayName());
		decor.setToolTip(tooltip);
	}

	public PipelinePluginManifest getPlugin() {
		return plugin;
	}

	public void applyToolTipTo(JComboBox comboBox) {
		comboBox.setToolTipText(tooltip);
	}
}
