package org.alrania.integration.client.ui.interchange.entity.transformation.data.db;

import java.text.MessageFormat;

import org.alrania.integration.client.ui.interchange.entity.transformation.resources.TransformationResources;

/**
 * Looks up this package's UI texts by key.
 */
final class Strings {
	static String get(String key) {
		return TransformationResources.STRINGS.getString(key);
	}
	
	/**
	 * Fills placeholders such as {0} in the looked-up pattern with the given values.
	 */
	static String format(String key, Object... values) {
		return MessageFormat.format(get(key), values);
	}
	
	private Strings() {
	}
}
