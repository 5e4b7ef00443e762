/*
 * Static lookup of localized strings from the graph resource bundle, with MessageFormat
 * substitution for keys that take arguments.
 */
package org.alrania.integration.client.ui.interchange.entity.operation.graph2d.controller;

import java.text.MessageFormat;

import org.alrania.integration.client.ui.interchange.entity.operation.graph2d.resources.GraphResources;

final class Strings {

	static String get(String key) {
		return GraphResources.STRINGS.getString(key);
	}

	static String format(String key, Object... args) {
		return MessageFormat.format(get(key), args);
	}

	private Strings() {
		// Throws when called, so the class is used only through its static methods.
		throw new UnsupportedOperationException();
	}
}
