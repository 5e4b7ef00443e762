/*
 * Looks up this package's UI texts in the interchange resources; format fills MessageFormat
 * placeholders in the looked-up pattern, where argument 0 replaces {0}.
 */
package org.alrania.integration.client.ui.interchange.entity.project.page;

import java.text.MessageFormat;

import org.alrania.integration.client.ui.interchange.resources.InterchangeResources;

final class Strings {

	static String get(String key) {
		return InterchangeResources.STRINGS.getString(key);
	}

	static String format(String key, Object... args) {
		return MessageFormat.format(get(key), args);
	}

	private Strings() {}
}
