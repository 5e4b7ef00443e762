/*
 * Looks up localized text by key in the plugin UI resource bundle, optionally filling
 * MessageFormat placeholders with the given arguments.
 */
package org.alrania.integration.client.plugin.ui.pipeline;

import java.text.MessageFormat;

import org.alrania.integration.client.plugin.ui.resources.PluginUiResources;

final class Strings {

	static String get(final String key) {
		return PluginUiResources.STRINGS.getString(key);
	}

	static String format(final String key, final Object ... args) {
		return MessageFormat.format(get(key), args);
	}

	/**
	 * Throwing here also blocks reflective instantiation of this static helper.
	 */
	private Strings() {
		throw new UnsupportedOperationException();
	}
}
