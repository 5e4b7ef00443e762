/*
 * Static lookups into the deploy resource bundle. get returns a named string, and format fills
 * that string's MessageFormat placeholders with the given arguments.
 */
package org.alrania.integration.client.ui.deploy.option;

import java.text.MessageFormat;

import org.alrania.integration.client.ui.deploy.resources.DeployResources;

final class Strings {
	
	static String get(String name) {
		return DeployResources.STRINGS.getString(name);
	}
	
	static String format(String name, Object... args) {
		return MessageFormat.format(get(name), args);
	}
	
	
	private Strings() {
		// Do not instantiate
	}
}
