/*
 * Looks up localized text for this package in the interchange string bundle, and fills
 * MessageFormat placeholders such as {0} with the given arguments.
 */
package org.alrania.integration.client.ui.interchange.component.page.entity.dependencies;

import java.text.MessageFormat;

import org.alrania.integration.client.ui.interchange.resources.InterchangeResources;

final class Strings {

	static String get(String key) {
		return InterchangeResources.STRINGS.getString(key);
	}
	
	static String format(String key, Object... args) {
		return MessageFormat.format(get(key), args);
	}
	
	private Strings() {
	}
}
