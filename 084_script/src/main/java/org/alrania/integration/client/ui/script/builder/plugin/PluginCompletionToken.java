/*
 * A completion token for one plugin: it shows the plugin's display name and inserts its tag
 * string. Completion, icon and interval are delegated to a DefaultCompletionToken, which is built
 * from the tag with the caret as both its positions. The info text is the first sentence of the
 * plugin's description.
 */
package org.alrania.integration.client.ui.script.builder.plugin;

import java.text.BreakIterator;

import javax.swing.Icon;
import javax.swing.text.Document;

import org.apache.commons.lang.StringUtils;
import org.alrania.integration.client.ui.icons.ClientIcons;
import org.alrania.integration.data.script.ScriptConstants;
import org.alrania.integration.plugin.pipeline.PipelinePluginManifest;
import org.alrania.ui.text.contentassist.CompletionToken;
import org.alrania.ui.text.contentassist.DefaultCompletionToken;
import org.alrania.util.Interval;

final class PluginCompletionToken implements CompletionToken {

	private final PipelinePluginManifest manifest;
	private final DefaultCompletionToken impl;

	public PluginCompletionToken(PipelinePluginManifest manifest, int caretPosition) {
		this.manifest = manifest;
		String pluginTag = ScriptConstants.getPluginTagString(manifest);
		this.impl = new DefaultCompletionToken(pluginTag, caretPosition, caretPosition);
		impl.setIcon(ClientIcons.PLUGIN_16);
	}

	@Override
	public void complete(Document document) {
		impl.complete(document);
	}

	@Override
	public String getDisplayValue() {
		return manifest.getDisplayName();
	}

	public Icon getIcon() {
		return impl.getIcon();
	}

	/**
	 * Returns null for a null or blank description; otherwise the text up to the first sentence
	 * boundary.
	 */
	public String getInfo() {
		String description = manifest.getDescription();
		if (StringUtils.isBlank(description)) {
			return null;
		}

		BreakIterator iterator = BreakIterator.getSentenceInstance();
		iterator.setText(description);
		// The first next() gives the end of the first sentence; for example, "Reads files. Writes
		// logs." yields "Reads files. " including the trailing space.
		int end = iterator.next();
		// Guards against the iterator finding no boundary.
		if (end == BreakIterator.DONE) {
			return null;
		}

		return description.substring(0, end);
	}

	public Interval getInterval(Document document) {
		return impl.getInterval(document);
	}
}
