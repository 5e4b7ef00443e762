/*
 * Builds a tooltip string for a plugin from three labelled values: name, version and author. The
 * text is created once in the constructor, and get returns that same string on every call.
 */
package org.alrania.integration.client.plugin.ui.pipeline;

import com.google.common.collect.Maps;

import java.util.Map;

import org.alrania.integration.plugin.pipeline.PipelinePluginManifest;
import org.alrania.ui.util.KeyValueToolTip;

public final class PipelinePluginToolTip {

	private final String tooltip;

	public PipelinePluginToolTip(PipelinePluginManifest plugin) {
		this.tooltip = createToolTip(plugin);
	}

	public String get() {
		return tooltip;
	}

	@SuppressWarnings("unchecked")
	private static String createToolTip(PipelinePluginManifest plugin) {
		// A linked map keeps insertion order, so the tooltip lists name, version and author in
		// exactly that order.
		Map values = Maps.newLinkedHashMap();
		values.put(Strings.get("PipelinePlugin.Label.Name"), plugin.getName());
		values.put(Strings.get("PipelinePlugin.Label.Version"), plugin.getVersion());
		values.put(Strings.get("PipelinePlugin.Label.Author"), plugin.getAuthor());
		return KeyValueToolTip.create(values);
	}
}
